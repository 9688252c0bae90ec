// Stand-in for the platform's form view: opens a form from formmeta.properties, with its controls, model and plug-ins, and fires their events.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import kd.bos.bill.BillShowParameter;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.InitOperateOptionEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class FormView implements IFormView {
    private static final String[] CONTROL_PACKAGES = {"kd.bos.form.control.", "kd.bos.form.field.", "kd.bos.filter.", "kd.bos.entity.list.column."};
    public final FormShowParameter param;
    public final FormView parent;
    public final List<AbstractFormPlugin> plugins = new ArrayList<>();
    public final Map<String, Control> controls = new HashMap<>();
    public final Map<String, Boolean> visible = new HashMap<>();
    public final List<String> log = new ArrayList<>();
    private final PageCache pageCache = new PageCache();
    private final IDataModel model = new IDataModel(this);
    private ConfirmCallBackListener confirm;
    public FormView child;
    public Object returnData;
    public boolean loading;
    public boolean closed;

    protected FormView(FormShowParameter param, FormView parent) {
        this.param = param;
        this.parent = parent;
    }

    public static FormView open(FormShowParameter param, FormView parent) {
        FormView view = param instanceof ListShowParameter ? new ListView(param, parent) : new FormView(param, parent);
        if (param.getPageId() == null) {
            param.setPageId(UUID.randomUUID().toString());
        }
        SessionManager.getCurrent().views.put(param.getPageId(), view);
        String[] meta = FormMetadataCache.get(view.getEntityId() + (param instanceof ListShowParameter ? ".list" : ""));
        for (int i = 2; meta != null && i < meta.length; i++) {
            String[] spec = meta[i].split(":");
            Control control = newControl(spec[1]);
            control.key = spec[0];
            control.entity = spec.length > 2 ? spec[2] : null;
            control.view = view;
            view.controls.put(control.key, control);
        }
        if (meta != null && !meta[1].isEmpty()) {
            AbstractFormPlugin plugin = newInstance(meta[1]);
            plugin.setView(view);
            view.plugins.add(plugin);
        }
        EventObject evt = new EventObject(view);
        view.fire(AbstractFormPlugin::initialize);
        view.fire(plugin -> plugin.registerListener(evt));
        view.fire(plugin -> plugin.preOpenForm(new PreOpenFormEventArgs(param)));
        Object pkId = param instanceof BillShowParameter ? ((BillShowParameter) param).getPkId() : null;
        if (pkId == null) {
            view.model.createNewData();
        } else {
            view.model.load(new HRBaseServiceHelper(view.getEntityId()).queryOne(pkId));
        }
        view.fire(plugin -> plugin.afterBindData(evt));
        return view;
    }

    private static Control newControl(String type) {
        for (String controlPackage : CONTROL_PACKAGES) {
            if (FormView.class.getClassLoader().getResource((controlPackage + type).replace('.', '/') + ".class") != null) {
                return newInstance(controlPackage + type);
            }
        }
        throw new IllegalStateException(type);
    }

    public static <T> T newInstance(String className) {
        try {
            return (T) Class.forName(className).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public EntryGrid entryGrid() {
        return (EntryGrid) controls.values().stream().filter(EntryGrid.class::isInstance).findFirst().get();
    }

    public void fire(Consumer<AbstractFormPlugin> event) {
        new ArrayList<>(plugins).forEach(event);
    }

    public void answer(MessageBoxResult result) {
        ConfirmCallBackListener listener = confirm;
        confirm = null;
        listener.getPlugin().confirmCallBack(new MessageBoxClosedEvent(listener.getCallBackId(), result));
    }

    public FormShowParameter getFormShowParameter() {
        return param;
    }

    public IFormView getParentView() {
        return parent;
    }

    public IDataModel getModel() {
        return model;
    }

    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    public PageCache getPageCache() {
        return pageCache;
    }

    public String getEntityId() {
        return param instanceof ListShowParameter ? ((ListShowParameter) param).getBillFormId() : param.getFormId();
    }

    public void cacheFormShowParameter() {
        // the host keeps the same show parameter for the view's whole life
    }

    /**
     * The platform shows a loading mask with the given text; this stub ignores the text and only
     * sets the loading flag.
     */
    public void showLoading(Object text) {
        loading = true;
    }

    public void hideLoading() {
        loading = false;
    }

    /**
     * Unlike the platform, no operation service runs here: success only means no plug-in
     * cancelled, and only deleteentry changes data, removing the focused entry row.
     */
    public OperationResult invokeOperation(String operateKey) {
        log.add("op:" + operateKey);
        FormOperate operate = new FormOperate(operateKey);
        fire(plugin -> plugin.initOperateOption(new InitOperateOptionEventArgs(operate)));
        if (operate.getConfirmMessage() != null) {
            log.add("confirm:" + operate.getConfirmMessage());
        }
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        fire(plugin -> plugin.beforeDoOperation(before));
        OperationResult result = new OperationResult(!before.isCancel());
        if (result.isSuccess()) {
            if ("deleteentry".equals(operateKey)) {
                EntryGrid grid = entryGrid();
                if (grid.getFocusRow() >= 0 && grid.getFocusRow() < grid.getDataEntitys().length) {
                    model.deleteEntryRow(grid.key, grid.getFocusRow());
                }
            }
            fire(plugin -> plugin.afterDoOperation(new AfterDoOperationEventArgs(operateKey, result)));
        }
        return result;
    }

    public void sendFormAction(IFormView view) {
        // there is no client to send the view's changes to
    }

    /**
     * The platform shows the form on the client in its show type; this stub ignores the show type
     * and opens the child at once, replacing any earlier child.
     */
    public void showForm(FormShowParameter parameter) {
        child = open(parameter, this);
    }

    public void close() {
        fire(plugin -> plugin.beforeClosed(new BeforeClosedEvent()));
        closed = true;
        CloseCallBack closeCallBack = param.getCloseCallBack();
        if (closeCallBack != null) {
            closeCallBack.getPlugin().closedCallBack(new ClosedCallBackEvent(closeCallBack.getActionId(), returnData));
        }
    }

    public void setVisible(Boolean isVisible, String... keys) {
        for (String key : keys) {
            visible.put(key, isVisible);
        }
    }

    /**
     * The platform gives the page's view without its plug-ins; this stub returns the registered
     * view itself, plug-ins included.
     */
    public IFormView getViewNoPlugin(String pageId) {
        return SessionManager.getCurrent().getView(pageId);
    }

    public void returnDataToParent(Object data) {
        returnData = data;
    }

    public void showTipNotification(String message) {
        log.add("tip:" + message);
    }

    public void showSuccessNotification(String message) {
        log.add("success:" + message);
    }

    /**
     * The platform shows a message box; this stub only logs the message and keeps the listener
     * until answer() plays the reply, a later confirm replacing an earlier one.
     */
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        log.add("confirm:" + message);
        confirm = listener;
    }

    public void showOperationResult(OperationResult result) {
        log.add("result:" + result.isSuccess());
    }

    public void updateView() {
        // there is no client to refresh
    }
}
