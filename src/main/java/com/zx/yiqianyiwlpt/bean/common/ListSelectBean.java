package com.zx.yiqianyiwlpt.bean.common;

/**
 * Holder of the rows shown in a list-select dialog. ListSelectItem is a non-static inner class,
 * so an item is made from an instance: {@code new ListSelectBean().new ListSelectItem()}.
 */
public class ListSelectBean {

    /**
     * One selectable row: the name shown and the code sent.
     */
    public class ListSelectItem {

        private String codeName;
        private String codeValue;

        public String getCodeName() {
            return codeName;
        }

        public void setCodeName(String codeName) {
            this.codeName = codeName;
        }

        public String getCodeValue() {
            return codeValue;
        }

        public void setCodeValue(String codeValue) {
            this.codeValue = codeValue;
        }
    }
}
