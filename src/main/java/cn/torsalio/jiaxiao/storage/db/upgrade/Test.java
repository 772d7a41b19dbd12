/*
 * Declares an empty public class with no fields or methods.
 */
package cn.torsalio.jiaxiao.storage.db.upgrade;

public class Test {
}
