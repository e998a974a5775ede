/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.aldevio.aishua.task;

public final class TaskHolder {
}
