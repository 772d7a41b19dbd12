/*
 * Empty interface implemented by AccountPreferences; it declares no constants or methods.
 */
package cn.torsalio.jiaxiao.storage.preferences;

public interface AccountPreferencesConstants {
}
