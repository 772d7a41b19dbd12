/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package cn.torsalio.jiaxiao.utils;

public class RelativeDateFormat {
}
