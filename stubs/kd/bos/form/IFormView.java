// Stand-in for the platform's form view interface.
package kd.bos.form;

import java.util.HashMap;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    IDataModel getModel();

    <T> T getControl(String key);

    PageCache getPageCache();

    String getEntityId();

    void cacheFormShowParameter();

    void showLoading(Object text);

    void hideLoading();

    OperationResult invokeOperation(String operateKey);

    void sendFormAction(IFormView view);

    void showForm(FormShowParameter parameter);

    void close();

    void setVisible(Boolean visible, String... keys);

    IFormView getViewNoPlugin(String pageId);

    void returnDataToParent(Object data);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showOperationResult(OperationResult result);

    void updateView();

    /**
     * The platform's page cache is an interface served by the host; here it is a plain in-memory
     * map.
     */
    class PageCache extends HashMap<String, String> {
        public void batchRemove(List<String> keys) {
            keys.forEach(this::remove);
        }
    }
}
