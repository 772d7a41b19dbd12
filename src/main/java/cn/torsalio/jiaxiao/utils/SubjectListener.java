/*
 * Declares an empty interface with no methods, usable only as a type marker.
 */
package cn.torsalio.jiaxiao.utils;

public interface SubjectListener {
}
