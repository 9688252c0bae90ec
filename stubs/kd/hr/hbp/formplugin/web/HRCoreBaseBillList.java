// Stand-in for the HR platform's bill list plug-in base.
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

public class HRCoreBaseBillList extends AbstractFormPlugin {
}
