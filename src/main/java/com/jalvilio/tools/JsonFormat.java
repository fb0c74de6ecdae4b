/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalvilio.tools;

public class JsonFormat
{
}
