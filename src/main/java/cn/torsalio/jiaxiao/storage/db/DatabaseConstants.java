/*
 * Empty interface that DAOHelper implements; it declares no constants.
 */
package cn.torsalio.jiaxiao.storage.db;

public interface DatabaseConstants {
}
