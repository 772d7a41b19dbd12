/*
 * Empty public class with no fields, constructors or methods, so its instances carry no state.
 */
package cn.torsalio.jx.uc.business;

public class User{}
