package com.didi.aoe.sercive;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import com.didi.aoe.core.AoeRemoteException;
import com.didi.aoe.ipc.IAoeProcess;
import com.didi.aoe.model.InputData;
import com.didi.aoe.model.ModelOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Without an inference engine the bound service refuses to load a model and processes nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AoeProcessServiceTest {
    @Test
    public void refusesModelWithoutInterpreter() throws Exception {
        AoeProcessService service = Robolectric.buildService(AoeProcessService.class).create().get();
        IAoeProcess aoe = IAoeProcess.Stub.asInterface(service.onBind(new Intent()));
        try {
            aoe.init("face", Collections.singletonList(new ModelOption("models/face")));
            fail("a model without interpreter was loaded");
        } catch (AoeRemoteException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("interpreter not found"));
        }
        assertNull(aoe.process("face", new InputData(new byte[0])));
    }
}
