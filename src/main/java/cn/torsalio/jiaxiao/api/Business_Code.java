/*
 * Declares an empty class with no fields or methods.
 */
package cn.torsalio.jiaxiao.api;

public class Business_Code {
}
