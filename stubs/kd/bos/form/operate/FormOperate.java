// Stand-in for the platform's form operation.
package kd.bos.form.operate;

import java.util.HashMap;

public class FormOperate {
    private final String operateKey;
    private String permissionItemId;
    private String confirmMessage;
    private final Option option = new Option();

    public FormOperate(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getPermissionItemId() {
        return permissionItemId;
    }

    public void setPermissionItemId(String permissionItemId) {
        this.permissionItemId = permissionItemId;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public void setConfirmMessage(String confirmMessage) {
        this.confirmMessage = confirmMessage;
    }

    public Option getOption() {
        return option;
    }

    public static class Option extends HashMap<String, String> {
        public void setVariableValue(String name, String value) {
            put(name, value);
        }
    }
}
