/*
 * Declares an empty public class UrlData_2 with no members.
 */
package UrlData;

public class UrlData_2 {}
