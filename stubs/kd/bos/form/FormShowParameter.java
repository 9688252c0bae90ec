// Stand-in for the platform's form show parameter: what a form is opened with.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;

public class FormShowParameter {
    private final Map<String, Object> customParams = new HashMap<>();
    private String formId;
    private String appId;
    private String rootPageId;
    private String pageId;
    private String caption;
    private String permissionItemId;
    private String checkRightAppId;
    private boolean hasRight;
    private ShowType showType;
    private CloseCallBack closeCallBack;
    private OperationStatus status = OperationStatus.ADDNEW;

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> params) {
        customParams.putAll(params);
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRootPageId() {
        return rootPageId;
    }

    public void setRootPageId(String rootPageId) {
        this.rootPageId = rootPageId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getPermissionItemId() {
        return permissionItemId;
    }

    public void setPermissionItemId(String permissionItemId) {
        this.permissionItemId = permissionItemId;
    }

    public String getCheckRightAppId() {
        return checkRightAppId;
    }

    public void setCheckRightAppId(String checkRightAppId) {
        this.checkRightAppId = checkRightAppId;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    /**
     * The platform returns a separate OpenStyle here; this stub returns the parameter itself, so
     * getOpenStyle().setShowType(...) sets this parameter's show type.
     */
    public FormShowParameter getOpenStyle() {
        return this;
    }

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    /**
     * The platform's FormConfig holds the form's full configuration; this stub's has only a
     * caption, the first formmeta field, and is null when the form has no entry.
     */
    public FormConfig getFormConfig() {
        String[] meta = FormMetadataCache.get(formId);
        return meta == null ? null : new FormConfig(new LocaleString(meta[0]));
    }

    public static class FormConfig {
        private final LocaleString caption;

        FormConfig(LocaleString caption) {
            this.caption = caption;
        }

        public LocaleString getCaption() {
            return caption;
        }
    }

    public static class LocaleString {
        private final String value;

        LocaleString(String value) {
            this.value = value;
        }

        public String getLocaleValue() {
            return value;
        }
    }
}
