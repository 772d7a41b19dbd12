/*
 * Grade lookup entry; it adds nothing, so all its fields come from IdNameBase.
 */
package cn.torsalio.jx.tutor.dto;

public class Grade extends IdNameBase {}
