/*
 * Exposes speech recognition and text-to-speech to script code through jsmethod_ entry points.
 * jsmethod_configuration must run first: it stores the key and secret that both start methods
 * need, and they return silently while either is empty. Each start call builds a fresh
 * understander or synthesizer and stores it in a field. Its listener reports results, states and
 * errors back through that call's module context, possibly several times per call. The stop and
 * cancel methods act on whichever instance the fields hold last, and language, domain and sample
 * rate are picked by index into static arrays shared by every module instance.
 */
package com.dorrobex.uscvoicerecognizer;

import android.widget.Toast;

import com.unisound.client.SpeechSynthesizer;
import com.unisound.client.SpeechSynthesizerListener;
import com.unisound.client.SpeechUnderstander;
import com.unisound.client.SpeechUnderstanderListener;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class UzUscVoiceRecongnizer extends UZModule {
    private SpeechSynthesizer mTTSPlayer;
    private SpeechUnderstander mUnderstander;
    private String appKey = "";
    private String secret = "";
    private AsrStatus status = AsrStatus.idle;

    /**
     * Indexed by currentLanguage: 0 gives cn, 1 en and 2 co, matching chinese, english and
     * cantoness in startSpeechUnderstander.
     */
    private static String[] arrayLanguageStr = new String[]{"cn", "en", "co"};
    private static String[] arrayDomain = new String[]{"general", "poi", "song", "movietv", "medical"};
    private static String[] arraySample = new String[]{"RATE_AUTO  ", "RATE_16K  ", "RATE_8K  "};
    /**
     * These indexes are static, so a language chosen by one call stays in effect for later calls
     * and for other instances. currentDomain and currentSample are never changed here, so requests
     * always use general and the array entry at index 1.
     */
    private static int currentDomain = 0;//默认通用领域
    private static int currentLanguage = 0; // 默认识别中文
    private static int currentSample = 1;

    enum AsrStatus {
        idle, recording, recognizing
    }

    public UzUscVoiceRecongnizer(UZWebView webView) {
        super(webView);
    }

    //测试函数
    public void jsmethod_demo(UZModuleContext moduleContext) {
        L.isDebug = true;
        Toast.makeText(mContext, "tong", Toast.LENGTH_SHORT).show();//测试用
    }

    /**
     * Stores both values even when empty; the toast only warns, naming the key first if both are
     * empty. An empty value makes both start methods return without doing anything.
     */
    public void jsmethod_configuration(UZModuleContext moduleContext) {
        appKey = moduleContext.optString("appKey");
        secret = moduleContext.optString("secret");
        if (appKey.isEmpty()) {
            Toast.makeText(mContext, "传入key不能为空", Toast.LENGTH_SHORT).show();
        } else if (secret.isEmpty()) {
            Toast.makeText(mContext, "传入secret不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    //调用语音识别的接口
    public void jsmethod_startSpeechUnderstander(final UZModuleContext moduleContext) {
        // Without credentials nothing is created, so no callback ever reaches moduleContext.
        if (appKey.isEmpty() || secret.isEmpty()) {
            return;
        }
        // Stops and replaces any earlier understander, so stop and cancel act only on the latest one.
        if (mUnderstander != null) {
            mUnderstander.stop();
        }
        mUnderstander = new SpeechUnderstander(mContext, appKey, secret);
        mUnderstander.setOption(1001, 1);
        //识别语言声调选择 中文 粤语 英文
        String language = moduleContext.optString("language", "chinese");
        if (language.equals("chinese")){
            currentLanguage = 0;
        } else if(language.equals("english")) {
            currentLanguage = 1;
        } else if (language.equals("cantoness")) {
            currentLanguage = 2;
        } else {
            Toast.makeText(mContext, "传入语言不合法", Toast.LENGTH_SHORT).show();
        }
        // Options are set after construction and before init and start. With the static indexes
        // unchanged, these pass the RATE_16K entry, trailing spaces included, and general.
        mUnderstander.setOption(1044, arraySample[currentSample]);
        mUnderstander.setOption(1008, arrayDomain[currentDomain]);
        //识别语言中文 英文 粤语
        mUnderstander.setOption(1004, arrayLanguageStr[currentLanguage]);
        mUnderstander.setListener(new SpeechUnderstanderListener() {


            @Override
            public void onResult(int type, String jsonResult) {
                switch (type) {
                    case 1201:
                        L.e("识别结果:" + jsonResult);
                        // Only results whose text contains both net_asr and net_nlu are parsed;
                        // other 1201 results are logged and dropped.
                        if (jsonResult.contains("net_asr") && jsonResult.contains("net_nlu")){
                            JSONObject ret = new JSONObject();
                            String resultStr = null;
                            try {
                                JSONObject json = new JSONObject(jsonResult);
                                JSONObject jsonObject = json.getJSONArray("net_asr")
                                        .getJSONObject(0);
                                String dataStatus = jsonObject
                                        .getString("result_type");
                                String nluStr = null;
                                // resultStr stays null unless result_type is full, so a partial
                                // result reaches the caller without recognized text.
                                if (dataStatus.equals("full")) {
                                    resultStr = (String) jsonObject
                                            .get("recognition_result");
                                }
                                JSONObject nlu_jsonObject = json.getJSONArray("net_nlu")
                                        .getJSONObject(0);
                                // When the first NLU entry lacks general, nluStr is the empty
                                // string. An entry with neither general nor error makes
                                // getJSONObject throw, and the catch below drops the whole result.
                                if(nlu_jsonObject.has("general")) {
                                    nluStr = nlu_jsonObject.getJSONObject("general").getString("text");
                                } else {
                                    nluStr = "";
                                    nlu_jsonObject.getJSONObject("error").getString("message");
                                }
                                ret.put("resultStr", resultStr);
                                ret.put("nluStr", nluStr);
                                moduleContext.success(ret, false);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onEvent(int type, int timeMs) {
                switch (type) {
                    case 1102:
                        L.e("停止录音，请等待识别结果回调");
                        break;
                    case 1101:
                        L.e("录音设备打开，开始识别，用户可以开始说话");
                        break;
                    case 1122:
                        int volume = (Integer) mUnderstander.getOption(1045);
                        L.e("说话音量实时返回" + volume);
                        break;
                    case 1119:
                        // This is the only place that assigns the status.
                        status = AsrStatus.idle;
                        L.e("在线识别结束");
                        break;
                    case 1103:
                        L.e("收到用户停止说话事件，停止录音");
                        break;
                    case 1104:
                        L.e("用户开始说话");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(int type, String errorMSG) {
                L.e("显示错误信息:" + errorMSG);
                JSONObject ret = new JSONObject();
                try {
                    ret.put("errorMsg", errorMSG);
                    moduleContext.success(ret, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mUnderstander.init(null);
        mUnderstander.start();
    }

    /**
     * Stops the current understander if one was started; before any start call it does nothing.
     */
    public void jsmethod_stopSpeechUnderstander(UZModuleContext moduleContext) {
        if (mUnderstander != null) {
            mUnderstander.stop();
        }
    }

    /**
     * Calls cancel rather than stop on the current understander; before the first start it does
     * nothing.
     */
    public void jsmethod_cancelSpeechUnderstander(UZModuleContext moduleContext) {
        if (mUnderstander != null) {
            mUnderstander.cancel();
        }
    }

    //调用语音合成的接口
    public void jsmethod_playText(final UZModuleContext moduleContext) {
        if (appKey.isEmpty() || secret.isEmpty()){
            return;
        }
        String text = moduleContext.optString("text");
        if (text.isEmpty()) {
            Toast.makeText(mContext, "输入文本为空值", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stops and replaces any earlier synthesizer, so stopText stops only the latest one.
        if (mTTSPlayer != null) {
            mTTSPlayer.stop();
        }
        mTTSPlayer = new SpeechSynthesizer(mContext, appKey, secret);
        mTTSPlayer.setOption(2020, 2);
        // One ret object is shared by every callback of this call, so keys accumulate. After an
        // error and then event 2103, the reply carries both errorMsg and synthesizeState
        // endSynthesize.
        final JSONObject ret = new JSONObject();
        mTTSPlayer.setTTSListener(new SpeechSynthesizerListener() {
            String synthesizeState = "";
            String errorMsg = "";
            @Override
            public void onEvent(int type) {
                // Only events 2102 and 2103 are sent to the caller; every other event is just
                // logged.
                switch (type) {
                    case 2101:
                        L.e("初始化成功回调");
                        break;
                    case 2102:
                        L.e("开始合成回调");
                        synthesizeState = "startSynthesize";
                        try {
                            ret.put("synthesizeState",synthesizeState);
                            moduleContext.success(ret, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2103:
                        synthesizeState = "endSynthesize";
                        try {
                            ret.put("synthesizeState",synthesizeState);
                            moduleContext.success(ret, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2104:
                        L.e("开始缓存回调");
                        break;
                    case 2105:
                        L.e("缓存完毕回调");
                        break;
                    case 2106:
                        L.e("开始播放回调");
                        break;
                    case 2107:
                        L.e("播放完成回调");
                        break;
                    case 2108:
                        L.e("暂停回调");
                        break;
                    case 2109:
                        L.e("恢复回调");
                        break;
                    case 2111:
                        L.e("停止回调");
                        break;
                    case 2112:
                        L.e("释放资源回调");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(int type, String errorMSG) {
                errorMsg = errorMSG;
                try {
                    ret.put("errorMsg",errorMsg);
                    moduleContext.success(ret, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The listener is attached before init and playText, so the start and end states of this
        // text are reported through this call's context.
        mTTSPlayer.init("");
        mTTSPlayer.playText(text);
    }

    /**
     * Does nothing before the first playText has created a synthesizer.
     */
    public void jsmethod_stopText(UZModuleContext moduleContext) {
        if (mTTSPlayer != null) {
            mTTSPlayer.stop();
        }
    }
}
