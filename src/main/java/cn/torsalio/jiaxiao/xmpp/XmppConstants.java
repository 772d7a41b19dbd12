/*
 * An empty class with no fields or methods.
 */
package cn.torsalio.jiaxiao.xmpp;

public class XmppConstants {}
