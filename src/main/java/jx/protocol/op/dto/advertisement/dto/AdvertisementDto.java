/*
 * Serializable advertisement entry, one item of AdvertisementTypeDto.advertisements. It holds an
 * imageUrl, a name and description, a linkType with its linkUrl, and the numeric relationId,
 * function, targetCode and detailId fields.
 */
package jx.protocol.op.dto.advertisement.dto;

import java.io.Serializable;

public class AdvertisementDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imageUrl;
    /**
     * relationId and detailId are Long, so ids beyond the int range fit.
     */
    private Long relationId;
    private String name;
    /**
     * An Integer code with no named values defined in this class.
     */
    private Integer linkType;
    /**
     * Kept as text; nothing here checks it against linkType.
     */
    private String linkUrl;
    private String description;
    /**
     * All numeric fields are boxed, so each may be null when absent from the JSON.
     */
    private Integer function;
    private Integer targetCode;
    private Long detailId;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Long getRelationId() {
        return relationId;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLinkType() {
        return linkType;
    }

    public void setLinkType(Integer linkType) {
        this.linkType = linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getFunction() {
        return function;
    }

    public void setFunction(Integer function) {
        this.function = function;
    }

    public Integer getTargetCode() {
        return targetCode;
    }

    public void setTargetCode(Integer targetCode) {
        this.targetCode = targetCode;
    }

    public Long getDetailId() {
        return detailId;
    }

    public void setDetailId(Long detailId) {
        this.detailId = detailId;
    }
}
