/*
 * Serializable holder for the list of WelcomeDto entries.
 */
package cn.torsalio.jx.protocol.welcome;

import java.io.Serializable;
import java.util.List;

/**
 * 启动页面实体类
 */
public class WelcomeBean implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible class changes.
     */
    private static final long serialVersionUID = 7874653232770802795L;

    private List<WelcomeDto> welcomes;

    public List<WelcomeDto> getWelcomes() {
        return welcomes;
    }

    public void setWelcomes(List<WelcomeDto> welcomes) {
        this.welcomes = welcomes;
    }
}
