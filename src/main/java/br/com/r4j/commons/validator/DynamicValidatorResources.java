/*
 * Lets forms be registered at runtime under a name and looked up ahead of the forms loaded into
 * the inherited Commons Validator registry. Each lookup override first checks the runtime map by
 * form key alone, ignoring the locale arguments, and falls back to the inherited lookup only when
 * nothing is registered under that key.
 */
package br.com.r4j.commons.validator;

import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.validator.Form;
import org.apache.commons.validator.ValidatorResources;

public class DynamicValidatorResources extends ValidatorResources {

    private static Log log = LogFactory.getLog(DynamicValidatorResources.class);

    /**
     * Keys are form names, values are Form objects; adding under an existing name replaces the
     * earlier form.
     */
    private HashMap mapId2DynamicForm = new HashMap();

    public void addForm(String strFrmName, Form frm) {
        mapId2DynamicForm.put(strFrmName, frm);
    }

    public void removeForm(String strFrmName) {
        if (mapId2DynamicForm.containsKey(strFrmName)) mapId2DynamicForm.remove(strFrmName);
    }

    public Form get(Locale locale, Object formKey) {
        if (log.isDebugEnabled()) log.debug("get:begin");
        // A hit here wins for every locale, e.g. a form added as "login" is returned for both a
        // pt_BR and an en lookup of "login".
        Form frm = (Form) mapId2DynamicForm.get(formKey);
        if (frm == null) frm = super.get(locale, formKey);
        return frm;
    }

    public Form get(String language, String country, String variant, Object formKey) {
        if (log.isDebugEnabled()) log.debug("get:begin");
        Form frm = (Form) mapId2DynamicForm.get(formKey);
        if (frm == null) frm = super.get(language, country, variant, formKey);
        return frm;
    }

    public Form getForm(Locale locale, String formKey) {
        if (log.isDebugEnabled()) log.debug("getForm:begin");
        Form frm = (Form) mapId2DynamicForm.get(formKey);
        if (frm == null) frm = super.getForm(locale, formKey);
        return frm;
    }

    public Form getForm(String language, String country, String variant, String formKey) {
        if (log.isDebugEnabled()) log.debug("getForm:begin");
        Form frm = (Form) mapId2DynamicForm.get(formKey);
        if (frm == null) frm = super.getForm(language, country, variant, formKey);
        return frm;
    }
}
