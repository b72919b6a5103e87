/*
 * Lazily created singleton that builds smart card terminals for a TerminalType, using the Context
 * obtained from EnvironmentConfig when the instance is first requested. The Context is held
 * weakly, so terminals created after it has been collected receive null. PERIPHERAL yields a
 * PeripheralSmartCardTerminal, and the other types are built reflectively by class name.
 */
package com.welderex.wear;

import android.content.Context;

import com.miui.tsmclient.util.EnvironmentConfig;
import com.miui.tsmclient.util.ReflectUtil;
import com.tsmclient.smartcard.terminal.IScTerminal;
import com.tsmclient.smartcard.terminal.TerminalType;

import java.lang.ref.WeakReference;

/**
 * 智能卡 实例化对象
 */
public class SmartCardTerminalFactory {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile SmartCardTerminalFactory instance;

    private WeakReference contextRef;

    private SmartCardTerminalFactory(Context context) {
        this.contextRef = new WeakReference(context);
    }

    public static SmartCardTerminalFactory getInstance() {
        if (instance == null) {
            synchronized (SmartCardTerminalFactory.class) {
                if (instance == null) {
                    instance = new SmartCardTerminalFactory(EnvironmentConfig.getContext());
                }
            }
        }

        return instance;
    }

    public IScTerminal createTerminal(String terminalId, TerminalType terminalType) {
        Context context = (Context) this.contextRef.get();
        // terminalId is used only for PERIPHERAL. I2C picks the I2C class, and any other type,
        // including null, falls through to the SPI class; both are built through a constructor
        // that takes only a Context.
        return (IScTerminal) (
                terminalType == TerminalType.PERIPHERAL ? new PeripheralSmartCardTerminal(context, terminalId) :
                        (IScTerminal) (
                                terminalType == TerminalType.I2C ? ReflectUtil.newInstance("com.tsmclient.smartcard.terminal.I2CSmartMxTerminal", new Class[]{Context.class},
                                        new Object[]{context}) : ReflectUtil.newInstance("com.tsmclient.smartcard.terminal.SPISmartMxTerminal", new Class[]{Context.class},
                                        new Object[]{context})));
    }
}
