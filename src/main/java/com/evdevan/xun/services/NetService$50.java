/*
 * Captures the Domain type as a Gson TypeToken so JSON can be parsed into Domain.
 */
package com.evdevan.xun.services;

import com.google.gson.reflect.TypeToken;
import com.evdevan.xun.services.bean.Domain;

class NetService$50 extends TypeToken<Domain> {
    NetService$50() {
    }
}
