/*
 * Stores an HTTP resource's descriptor string, which starts as "*" and can be replaced by any
 * non-null value, since setting null throws.
 */
package com.welderex.wear;

public class HttpResource extends ResourceBase implements ResourceDescriptor {

    private String descriptor = "*";

    @Override
    public void setDescriptor(String descriptor) {
        if (descriptor == null) {
            throw new IllegalArgumentException("http resource descriptor must not be null");
        }
        this.descriptor = descriptor;
    }

    @Override
    public String getDescriptor() {
        return descriptor;
    }
}
