// Stand-in for the attendance library's operation error popup: lists getFailMsgList() in its entry and listens to "nmore".
package kd.wtc.wtbs.formplugin.web;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.plugin.AbstractFormPlugin;

public class WTCOperationErrorPlugin extends AbstractFormPlugin {
    @Override
    public void registerListener(EventObject evt) {
        addClickListeners("nmore");
    }

    @Override
    public void afterBindData(EventObject evt) {
        for (String message : getFailMsgList()) {
            getModel().setValue("message", message, getModel().createNewEntryRow("entryentity"));
        }
    }

    protected List<String> getFailMsgList() {
        return Collections.emptyList();
    }
}
