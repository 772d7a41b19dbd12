/*
 * Holds one function-module entry: a content string, a red-point flag and a thirdUrl string.
 */
package jx.protocol.bean;

import java.io.Serializable;

public class FunctionModule implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    /**
     * Primitive boolean, so it reads false until set. JavaBeans tools see the property as
     * isRedPoint through isIsRedPoint and setIsRedPoint.
     */
    private boolean isRedPoint;
    private String thirdUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isIsRedPoint() {
        return isRedPoint;
    }

    public void setIsRedPoint(boolean isRedPoint) {
        this.isRedPoint = isRedPoint;
    }

    public String getThirdUrl() {
        return thirdUrl;
    }

    public void setThirdUrl(String thirdUrl) {
        this.thirdUrl = thirdUrl;
    }
}
