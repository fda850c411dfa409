// Stand-in for Play services' Task (not served here); the app only passes tasks on.
package com.google.android.gms.tasks

/**
 * The result of an asynchronous Play services call.
 */
abstract class Task<TResult>
