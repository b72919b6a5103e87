/*
 * Collects request settings: four maps (headers, query parameters, form fields and extras) plus an
 * encryption flag, a URL and an optional timeout. All of them are set through mutators, and the
 * whole builder can be duplicated with copy.
 */
package com.welderex.wear;

import com.xiaomi.accountsdk.utils.EasyMap;

import java.util.Map;

public class ParamsBuilder {
    /**
     * Each add method merges into one of these maps. Null input is ignored, and a repeated key
     * overwrites the earlier value.
     */
    protected final EasyMap headers = new EasyMap<Object, Object>();
    protected final EasyMap parameters = new EasyMap<Object, Object>();
    protected final EasyMap formFields = new EasyMap<Object, Object>();
    protected final EasyMap extras = new EasyMap<Object, Object>();
    /**
     * Encryption is on by default; a null url or timeout means none has been set.
     */
    protected boolean encrypted = true;
    protected String url = null;
    protected Integer timeout = null;

    /**
     * @return 一个从当前对象复制而来的新对象。新对象的各个成员变量跟原对象一致，但两个对象各自维护自己的内存对象。
     */
    public ParamsBuilder copy() {
        // The copy's maps hold the same key and value objects as this one, because putAll copies
        // references only.
        ParamsBuilder result = new ParamsBuilder();
        copyTo(result);
        return result;
    }

    /**
     * 拷贝内容到目标对象中
     */
    protected final void copyTo(ParamsBuilder target) {
        // Merges rather than replaces: target entries under other keys stay. The url, encrypted
        // and timeout values are overwritten, even with null.
        if (target == null) {
            return;
        }
        target.addParameters(parameters);
        target.addHeaders(headers);
        target.addExtras(extras);
        target.addFormFields(formFields);
        target.setUrl(url);
        target.setEncrypted(encrypted);
        target.setTimeout(timeout);
    }

    /**
     * 增加搜索参数。
     *
     * @param map 可以为空。
     */
    public void addParameters(Map<?, ?> map) {
        if (map != null) {
            parameters.putAll(map);
        }
    }

    /**
     * 增加表单项。
     *
     * @param map 可以为空。
     */
    public void addFormFields(Map<?, ?> map) {
        if (map != null) {
            formFields.putAll(map);
        }
    }

    /**
     * 增加请求头。
     *
     * @param map 可以为空。
     */
    public void addHeaders(Map<?, ?> map) {
        if (map != null) {
            headers.putAll(map);
        }
    }

    /**
     * 增加附加数据。
     *
     * @param map 可以为空。
     */
    public void addExtras(Map<?, ?> map) {
        if (map != null) {
            extras.putAll(map);
        }
    }

    /**
     * 增加表单项。
     *
     * @param key   键名。
     * @param value 值。
     */
    public void addFormField(String key, String value) {
        formFields.easyPutOpt(key, value);
    }

    /**
     * 增加请求头。
     *
     * @param key   键名。
     * @param value 值。
     */
    public void addHeader(String key, String value) {
        headers.easyPutOpt(key, value);
    }


    /**
     * 是否要加密请求参数。默认为 true;
     *
     * @param encrypted true 表示要加密;
     */
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    /**
     * 指定请求的超时。
     *
     * @param timeout 可为空。
     */
    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    /**
     * 指定请求的加载URL
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
