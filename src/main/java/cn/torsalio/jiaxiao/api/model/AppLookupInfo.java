/*
 * Holds the addresses of the app's back-end services, several text values and the chat-server
 * settings as one Serializable object. Every field has a plain getter and setter. toString renders
 * the object as JSON with fastjson, which reads through the getters. Where a getter name differs
 * from its field, the JSON key follows the getter.
 */
package cn.torsalio.jiaxiao.api.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class AppLookupInfo implements Serializable {

    /**
     * Set explicitly, so Java serialization accepts streams written with the same value even after
     * fields are added or removed.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 合版服务
     */
    private String eduplatformService;

    /**
     * 阳光卡服务
     */
    private String cardService;

    /**
     * 统计服务
     */
    private String statisticsService;

    /**
     * 管理服务
     */
    private String adminService;

    /**
     * 后台服务应用服务
     */
    private String backendService;

    /**
     * 授权服务
     */
    private String oauthService;

    /**
     * uc服务
     */
    private String ucService;

    /**
     * base服务
     */
    private String baseService;

    /**
     * 关系服务
     */
    private String relationService;

    /**
     * 消息服务
     */
    private String messageService;

    /**
     * 文件服务
     */
    private String fileService;

    /**
     * 帮助与反馈
     */
    private String help;

    /**
     * Its accessors are getServiceInro and setServiceInro, so callers and the JSON output use that
     * spelling rather than the field name.
     */
    private String serviceIntro;

    /**
     * Reached through getCreditParentInro and setCreditParentInro, a spelling that differs from
     * the field.
     */
    private String creditParentIntro;

    /**
     * Reached through getCreditTeacherInro and setCreditTeacherInro, a spelling that differs from
     * the field.
     */
    private String creditTeacherIntro;

    /**
     * Reached through getSunnyCardInro and setSunnyCardInro, a spelling that differs from the
     * field.
     */
    private String sunnyCardIntro;

    /**
     * Reached through getServiceGreement and setServiceGreement, so that name is the JSON key.
     */
    private String serviceAgreement;

    private String noReceiverSms;

    /**
     * xmppIp, xmppPort and xmppDomain are three separate values with nothing tying them together.
     * xmppPort is an int and reads 0 until it is set.
     */
    private String xmppIp;

    private int xmppPort;

    private String xmppDomain;

    private String opService;

    /**
     * Held as a String, not a boolean, so callers compare its text.
     */
    private String showVideo;

    private String findTutor;

    /**
     * A primitive boolean, so it reads false until set; its getter is isFindTutorHtml5Flag, which
     * fastjson turns into the key findTutorHtml5Flag.
     */
    private boolean findTutorHtml5Flag;

    private String videoService;

    private String videoxdfService;

    private String payService;

    private String payProductService;

    private String callingService;

    /**
     * Each accessor only reads or assigns its field, with no checks or defaults, so an unset
     * address comes back as null.
     */
    public String getAdminService() {
        return adminService;
    }

    public void setAdminService(String adminService) {
        this.adminService = adminService;
    }

    public String getCardService() {
        return cardService;
    }

    public void setCardService(String cardService) {
        this.cardService = cardService;
    }

    public String getStatisticsService() {
        return statisticsService;
    }

    public void setStatisticsService(String statisticsService) {
        this.statisticsService = statisticsService;
    }

    public String getBackendService() {
        return backendService;
    }

    public void setBackendService(String backendService) {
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

    public String getBaseService() {
        return baseService;
    }

    public void setBaseService(String baseService) {
        this.baseService = baseService;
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
        return serviceIntro;
    }

    public void setServiceInro(String serviceIntro) {
        this.serviceIntro = serviceIntro;
    }

    public String getCreditParentInro() {
        return creditParentIntro;
    }

    public void setCreditParentInro(String creditParentIntro) {
        this.creditParentIntro = creditParentIntro;
    }

    public String getCreditTeacherInro() {
        return creditTeacherIntro;
    }

    public void setCreditTeacherInro(String creditTeacherIntro) {
        this.creditTeacherIntro = creditTeacherIntro;
    }

    public String getSunnyCardInro() {
        return sunnyCardIntro;
    }

    public void setSunnyCardInro(String sunnyCardIntro) {
        this.sunnyCardIntro = sunnyCardIntro;
    }

    public String getServiceGreement() {
        return serviceAgreement;
    }

    public void setServiceGreement(String serviceAgreement) {
        this.serviceAgreement = serviceAgreement;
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

    /**
     * Builds a fresh JSON string on every call. With fastjson's default settings null fields are
     * left out, while xmppPort and findTutorHtml5Flag always appear, as 0 and false when unset.
     */
    @Override
    public String toString() {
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
        this.findTutorHtml5Flag = findTutorHtml5Flag;
    }

    public String getVideoService() {
        return videoService;
    }

    public void setVideoService(String videoService) {
        this.videoService = videoService;
    }

    public String getVideoxdfService() {
        return videoxdfService;
    }

    public void setVideoxdfService(String videoxdfService) {
        this.videoxdfService = videoxdfService;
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
}
