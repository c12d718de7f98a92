/*
 * Runs model processing inside an Android service and exposes it to clients through a binder. A
 * client first calls init with a model key; this looks up an interpreter, initializes it and
 * stores a ModelSession under that key. process, release, prepareExperiments and setCallback then
 * act on the stored session. When the key has no session, process returns null and the other three
 * do nothing. Binding starts and resumes the shared AoeConfig, unbinding pauses it, and destroying
 * the service empties the session map.
 */
package com.didi.aoe.sercive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.didi.aoe.config.AoeConfig;
import com.didi.aoe.core.AoeRemoteException;
import com.didi.aoe.core.Interpreter;
import com.didi.aoe.core.InterpreterRegistry;
import com.didi.aoe.core.ModelSession;
import com.didi.aoe.ipc.IAoeCallback;
import com.didi.aoe.ipc.IAoeProcess;
import com.didi.aoe.model.InputData;
import com.didi.aoe.model.ModelOption;
import com.didi.aoe.model.ProcessOutput;
import com.didi.aoe.model.ProcessResponse;
import com.didi.aoe.model.RuntimeStats;
import com.didi.aoe.profile.Profiler;
import com.didi.aoe.serialize.Serializer;
import com.didi.sdk.logging.LogSizeConfig;
import com.didi.sdk.logging.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进程通信服务
 */
public class AoeProcessService extends Service {
    private final Logger logger = LogSizeConfig.getLogger("AoeProcessService");

    private Context context;
    /**
     * Sessions keyed by model key, wrapped in a synchronized map because binder calls can arrive
     * on several binder threads. A second successful init for the same key replaces the entry.
     */
    private final Map<String, ModelSession> sessions = Collections.synchronizedMap(new HashMap<String, ModelSession>());
    /**
     * Reset at the start of each process call; its elapsed value becomes the first entry of the
     * returned stats times.
     */
    private final Profiler tracker = new Profiler("handle");

    private final IAoeProcess.Stub binder = new IAoeProcess.Stub() {
        @Override
        public void init(String modelKey, List<ModelOption> options) throws RemoteException {
            Interpreter interpreter = InterpreterRegistry.getInstance().getInterpreter(context, modelKey);
            if (interpreter == null) {
                throw new AoeRemoteException("Model init failed: interpreter not found.");
            }

            logger.info("ProcessDelegate init: " + interpreter.getClass().getName());
            boolean success = interpreter.init(context, options);
            if (success) {
                // A session is stored only after the interpreter reports success, so a failed init
                // throws and leaves the map unchanged.
                sessions.put(modelKey, new ModelSession(interpreter));
                logger.info("ProcessDelegate init OK");
            } else {
                throw new AoeRemoteException("Model init failed: " + options);
            }
        }

        @Override
        public ProcessResponse process(String modelKey, InputData in) throws RemoteException {
            // Reset before the lookup, so the measured time covers processing, deserialization,
            // output conversion and serialization.
            tracker.reset();

            ModelSession session = sessions.get(modelKey);
            if (session != null) {
                try {
                    // 调用处理
                    byte[] sData = session.process(in);
                    // A null or empty result at any stage falls through to return null, and so
                    // does any exception, which is only logged.
                    if (sData != null && sData.length > 0) {
                        // 纯序列化数据转对象
                        Object inputObject = Serializer.deserialize(sData);
                        if (inputObject != null) {
                            // 获取输出
                            ProcessOutput output = session.toOutput(inputObject);
                            if (output != null) {
                                // 纯对象转换为序列化数据
                                Object result = output.getResult();
                                if (result != null) {
                                    byte[] oData = Serializer.serialize(result);
                                    long time = tracker.elapsed();

                                    ProcessResponse response = new ProcessResponse();
                                    response.setResult(oData);

                                    RuntimeStats stats = fillRuntimeStats(output.getStats());
                                    // Only times[0] is overwritten with the whole handling time;
                                    // other entries from the session's stats are kept. A null or
                                    // empty array records no time.
                                    if (stats.getTimes() != null && stats.getTimes().length > 0) {
                                        stats.getTimes()[0] = time;
                                    }
                                    response.setStats(stats);
                                    return response;
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    logger.error("process error:", e);
                }
            }

            // Null means one of three things: an unknown key, an empty result at some stage, or a
            // caught exception.
            return null;
        }

        @Override
        public void release(String modelKey) throws RemoteException {
            ModelSession session = sessions.get(modelKey);
            if (session != null) {
                logger.info("ProcessDelegate release: " + modelKey);
                // Removed from the map before release, so later calls with this key find no
                // session.
                sessions.remove(modelKey);

                session.release();
            }
        }

        @Override
        public void prepareExperiments(String modelKey, Map config) throws RemoteException {
            ModelSession session = sessions.get(modelKey);
            if (session != null) {
                logger.info("ProcessDelegate prepareExperiments: " + config);
                session.prepareExperiments(config);
            }
        }

        @Override
        public void setCallback(String modelKey, IAoeCallback callback) throws RemoteException {
            ModelSession session = sessions.get(modelKey);
            if (session != null) {
                logger.info("ProcessDelegate setCallback" + callback);
                session.setCallback(callback);
            }
        }

        // Creates stats if the session gave none, then overwrites threads, power mode and
        // acceleration with the current global AoeConfig values.
        private RuntimeStats fillRuntimeStats(RuntimeStats stats) {
            if (stats == null) {
                stats = new RuntimeStats();
            }

            stats.setThreads(AoeConfig.getInstance().getThreads());
            stats.setPowerMode(AoeConfig.getInstance().getPowerMode());
            stats.setAcceleration(AoeConfig.getInstance().getAcceleration());
            return stats;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is what init passes to the registry and to each interpreter.
        context = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        logger.info("onBind");
        // Runs on every bind before the binder is returned, so the config is running when the
        // client makes its first call.
        AoeConfig.getInstance().init(context);
        AoeConfig.getInstance().start();
        AoeConfig.getInstance().resume();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logger.info("onUnbind");
        AoeConfig.getInstance().pause();
        // The default onUnbind returns false, so onRebind is not called on a later bind.
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        sessions.clear();
        super.onDestroy();
    }
}
