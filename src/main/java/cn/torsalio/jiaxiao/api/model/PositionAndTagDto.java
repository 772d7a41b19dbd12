/*
 * Describes how a query's input scope is given: a flag picks tag style (true) or grid style
 * (false), and a string holds the grid-style scope. Getters and setters store values unchecked.
 */
package cn.torsalio.jiaxiao.api.model;

/**
 * 查询输入范畴描述
 */
public class PositionAndTagDto {

        private boolean tag;// 输入范畴方式（true，标签式，false，网格式）
        
        private String orderStr;   //网格式输入范畴
        
        public PositionAndTagDto(){}
        
        /**
         * Arguments come string first and flag second, the reverse of the field order.
         */
        public PositionAndTagDto(String orderStr ,boolean tag){
            this.tag = tag;
            this.orderStr = orderStr;
        }

        public String getOrderStr() {
            return orderStr;
        }

        public void setOrderStr(String orderStr) {
            this.orderStr = orderStr;
        }

        public boolean isTag() {
            return tag;
        }

        public void setTag(boolean tag) {
            this.tag = tag;
        }

}
