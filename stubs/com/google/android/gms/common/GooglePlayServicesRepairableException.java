// Stand-in for Google Play services, which do not run here.
package com.google.android.gms.common;

/**
 * Lacks the real getConnectionStatusCode and getIntent.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
