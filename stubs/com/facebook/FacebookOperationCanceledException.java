/*
 * Stand-in for the Facebook SDK's FacebookOperationCanceledException, written from the app's calls.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
}
