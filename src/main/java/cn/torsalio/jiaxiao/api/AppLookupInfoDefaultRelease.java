/*
 * Holds one complete set of service endpoints for the app in static fields, with one address set
 * as the initial values. Constructing with isRelease false overwrites almost every static with a
 * second set. Because the fields are static, that overwrite, and every setter call, changes the
 * values seen through all instances and by any later reader, not just the new object. The
 * getter/setter pairs make each endpoint a bean property, which toString relies on when it
 * serializes the object through fastjson.
 */
package cn.torsalio.jiaxiao.api;

import com.alibaba.fastjson.JSON;

public class AppLookupInfoDefaultRelease {
	public String getCardService() {
		return cardService;
	}

	public void setCardService(String cardService) {
		// Writes the shared static field, so the new value is visible through every instance.
		this.cardService = cardService;
	}

	public String getStatisticsService() {
		return statisticsService;
	}

	public void setStatisticsService(String statisticsService) {
		this.statisticsService = statisticsService;
	}

	/**
	 * The only public field here, so other classes can read it directly without constructing an
	 * instance.
	 */
	public static String backendService = "http://pre.backend.campus.example";
	private static String oauthService = "http://pre.oauth.campus.example";
	private static String ucService = "http://pre.uc.campus.example";
	private static String relationService = "http://pre.rel.campus.example";
	private static String messageService = "http://pre.backend.campus.example";
	private static String fileService = "http://pre.file.campus.example/file/upload/savefile.shtml";
	private static String help = "http://media.campus.example/jx-help/index.html";
	private static String opService = "http://pre.opservice.campus.example";
	/**
	 * The XMPP address, port and domain below are switched together by the constructor; the port
	 * is 6080 in this set and 15222 in the other.
	 */
	private static String xmppIp = "203.0.113.31";
	private static int xmppPort = 6080;
	private static String xmppDomain = "chat.example";
	private static String serviceInro = "http://media.campus.example/4.0/serviceInro.htm"; //服务介绍
	private static String creditParentInro = "http://media.campus.example/4.0/parentCredit.htm"; //家长信用分介绍
	private static String creditTeacherInro = "http://media.campus.example/4.0/teacherCreadit.htm"; //教师信用分介绍
	private static String sunnyCardInro = "http://media.campus.example/4.0/sunnyCardInro.htm";//阳光卡介绍
	private static String serviceGreement = "http://media.campus.example/4.0/serviceGreement.htm";//服务协议
	private static String noReceiverSms = "http://media.campus.example/4.0/noReceiverSms.htm";//无名字短信
	private static String showVideo = "http://203.0.113.30:18084/index";//视频播放
	private static String findTutor = "http://jiajiao.campus.example/tutor/demand/view/home";//家教
	/**
	 * Tied to findTutor; the constructor sets it false whenever it swaps findTutor to the other
	 * set.
	 */
	private static boolean findTutorHtml5Flag = true;//家教
	private static String videoService = "http://pre.video.campus.example";
    private static String videoXDFService = "http://pre.video.campus.example";
	/**
	 * payService is never reassigned in the constructor, so it keeps this value in both address
	 * sets.
	 */
	private static String payService = "http://media.campus.example/patch/ios/main.js";
	private static String payProductService = "http://pre.market.campus.example";
	private static String statisticsService ="http://pre.statist.campus.example";
	private static String cardService = "http://pre.card.campus.example";
	private static String callingService = "http://pre.calling.campus.example";
	private static String eduplatformService = "http://edupat-service.jx.campus.example";
	private static String adminService = "http://admin.campus.example";

	/**
	 * With true nothing is assigned, so values stay as they already are, which after an earlier
	 * false construction is the second set: new AppLookupInfoDefaultRelease(false) followed by new
	 * AppLookupInfoDefaultRelease(true) still gives getXmppPort() == 15222 from both objects.
	 */
	public AppLookupInfoDefaultRelease(boolean isRelease) {
		if(!isRelease){
			adminService = "http://10.21.67.28:8080";
			backendService = "http://203.0.113.30:19100";
			callingService = "http://203.0.113.30:18087";
			cardService = "http://203.0.113.30:18090";
			// Several assignments in this branch repeat the initial value exactly, so those pages
			// are identical in both sets.
			creditParentInro = "http://media.campus.example/4.0/parentCredit.htm";
			creditTeacherInro = "http://media.campus.example/4.0/teacherCreadit.htm";
			eduplatformService = "http://203.0.113.30:18086";
			fileService = "http://203.0.113.30:18084/file/upload/savefile.shtml";
			findTutor = "http://10.10.66.16:8080/tutor/demand/view/home";
			findTutorHtml5Flag = false;
			help = "http://media.campus.example/jx-help-dev/index.html";
			messageService = "http://203.0.113.30:18083";
			noReceiverSms = "http://media.campus.example/4.0/noReceiverSms.htm";
			oauthService = "http://203.0.113.30:18082";
			opService = "http://203.0.113.30:18081";
			payProductService = "http://10.21.67.31:8080";
			relationService = "http://203.0.113.30:18085";
			serviceGreement = "http://media.campus.example/4.0/serviceGreement.htm";
			serviceInro = "http://media.campus.example/4.0/serviceInro.htm";
			showVideo = "http://203.0.113.30:18084/index";
			statisticsService ="http://203.0.113.30:28082";
			sunnyCardInro = "http://media.campus.example/4.0/sunnyCardInro.htm";
			ucService = "http://203.0.113.30:18080";
			videoService = "http://203.0.113.30:18091";
			videoXDFService = "http://203.0.113.30.19101";
			xmppDomain =  "chat.example";
			xmppIp = "203.0.113.30";
			// Once this branch has run, the only way back to the initial values is through the
			// setters.
			xmppPort = 15222;
		}
	}

	public String getBackendService() {
		return backendService;
	}

	public void setBackendService(String backendService) {
		// Like every setter here, it assigns a static field, so two instances can never hold
		// different backend addresses.
		this.backendService = backendService;
	}

	public String getOauthService() {
		return oauthService;
	}

	public void setOauthService(String oauthService) {
		this.oauthService = oauthService;
	}

	public String getUcService() {
		return ucService;
	}

	public void setUcService(String ucService) {
		this.ucService = ucService;
	}

	public String getRelationService() {
		return relationService;
	}

	public void setRelationService(String relationService) {
		this.relationService = relationService;
	}

	public String getMessageService() {
		return messageService;
	}

	public void setMessageService(String messageService) {
		this.messageService = messageService;
	}

	public String getFileService() {
		return fileService;
	}

	public void setFileService(String fileService) {
		this.fileService = fileService;
	}

	public String getHelp() {
		return help;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public String getXmppIp() {
		return xmppIp;
	}

	public void setXmppIp(String xmppIp) {
		this.xmppIp = xmppIp;
	}

	public int getXmppPort() {
		return xmppPort;
	}

	public void setXmppPort(int xmppPort) {
		// Takes a plain int, so any value including 0 or a negative number is stored unchecked.
		this.xmppPort = xmppPort;
	}

	public String getXmppDomain() {
		return xmppDomain;
	}

	public void setXmppDomain(String xmppDomain) {
		this.xmppDomain = xmppDomain;
	}

	public String getOpService() {
		return opService;
	}

	public void setOpService(String opService) {
		this.opService = opService;
	}

	public String getServiceInro() {
		return serviceInro;
	}

	public void setServiceInro(String serviceInro) {
		this.serviceInro = serviceInro;
	}

	public String getCreditParentInro() {
		return creditParentInro;
	}

	public void setCreditParentInro(String creditParentInro) {
		this.creditParentInro = creditParentInro;
	}

	public String getCreditTeacherInro() {
		return creditTeacherInro;
	}

	public void setCreditTeacherInro(String creditTeacherInro) {
		this.creditTeacherInro = creditTeacherInro;
	}

	public String getSunnyCardInro() {
		return sunnyCardInro;
	}

	public void setSunnyCardInro(String sunnyCardInro) {
		this.sunnyCardInro = sunnyCardInro;
	}

	public String getServiceGreement() {
		return serviceGreement;
	}

	public void setServiceGreement(String serviceGreement) {
		this.serviceGreement = serviceGreement;
	}

	public String getNoReceiverSms() {
		return noReceiverSms;
	}

	public void setNoReceiverSms(String noReceiverSms) {
		this.noReceiverSms = noReceiverSms;
	}

	public String getShowVideo() {
		return showVideo;
	}

	public void setShowVideo(String showVideo) {
		this.showVideo = showVideo;
	}
	@Override
	public String toString(){
		// fastjson builds the JSON from the public getters, so each endpoint appears as a property
		// even though its storage is static.
		return JSON.toJSONString(this);
	}

	public String getFindTutor() {
		return findTutor;
	}

	public void setFindTutor(String findTutor) {
		this.findTutor = findTutor;
	}

	public boolean isFindTutorHtml5Flag() {
		return findTutorHtml5Flag;
	}

	public void setFindTutorHtml5Flag(boolean findTutorHtml5Flag) {
		// Stored in the same static as the constructor uses, so it overrides whatever the
		// isRelease branch chose.
		this.findTutorHtml5Flag = findTutorHtml5Flag;
	}

	public String getVideoService() {
		return videoService;
	}

	public void setVideoService(String videoService) {
		this.videoService = videoService;
	}
	public String getVideoXDFService() {
		return videoXDFService;
	}

	/**
	 * Declared static, so it can be called without an instance, unlike the other setters; it
	 * updates the same shared field.
	 */
	public static void setVideoXDFService(String videoXDFService) {
		AppLookupInfoDefaultRelease.videoXDFService = videoXDFService;
	}
	public String getPayService() {
		return payService;
	}

	public void setPayService(String payService) {
		this.payService = payService;
	}

	public String getPayProductService() {
		return payProductService;
	}

	public void setPayProductService(String payProductService) {
		this.payProductService = payProductService;
	}

	public String getCallingService() {
		return callingService;
	}

	public void setCallingService(String callingService) {
		this.callingService = callingService;
	}

	public String getEduplatformService() {
		return eduplatformService;
	}

	public void setEduplatformService(String eduplatformService) {
		this.eduplatformService = eduplatformService;
	}

	public String getAdminService() {
		return adminService;
	}

	public void setAdminService(String adminService) {
		// The last setter of the set; any new endpoint needs a static field, a getter and setter,
		// and an entry in the constructor branch if it differs between sets.
		this.adminService = adminService;
	}
}
