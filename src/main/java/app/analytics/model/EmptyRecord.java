/*
 * Declares an empty class with no fields or methods.
 */
package app.analytics.model;

public class EmptyRecord {}
