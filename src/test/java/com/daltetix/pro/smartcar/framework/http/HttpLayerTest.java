package com.daltetix.pro.smartcar.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.api.Api;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.model.request.LoginRequest;
import com.daltetix.pro.smartcar.model.request.SendSmsRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ApiServer;

/**
 * Calls through HttpLayer's Api to the backend stand-in and back, through the app's converter.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    @Test
    public void registerThenLoginThroughTheApi() {
        StandIns.useServer();
        Api api = HttpLayer.getInstance().getApi();
        String mobile = StandIns.newMobile();

        HttpResult<String> sms = api.getSmscode(SendSmsRequest.builder().mobile(mobile).stype("11").build().toMap()).blockingFirst();
        assertEquals(200, sms.getStatusCode());
        String code = ApiServer.lastSmsCode(mobile, "11");
        assertEquals(200, api.register(mobile, "secret1", code, "").blockingFirst().getStatusCode());

        HttpResult<UserInfo> login = api.pwdLogin(LoginRequest.builder().mobile(mobile).password("secret1").build().toMap()).blockingFirst();
        assertTrue(login.isSuccess());
        assertEquals(mobile, login.getData().getMobile());
        assertFalse(login.getData().getToken().isEmpty());

        HttpResult<UserInfo> wrong = api.pwdLogin(LoginRequest.builder().mobile(mobile).password("nope").build().toMap()).blockingFirst();
        assertFalse(wrong.isSuccess());
        assertFalse(wrong.getMessage().isEmpty());
    }

    @Test
    public void unknownTokenReachesOnNextError() {
        StandIns.useServer();
        RxHttpResultTest.Recorder<UserInfo> recorder = new RxHttpResultTest.Recorder<>();
        HttpLayer.getInstance().getApi().getUserInformation("no-such-token")
                .blockingSubscribe(RxHttpResult.subscriberResponse(recorder));
        assertTrue(recorder.call, recorder.call.startsWith("next " + Exception.UNAUTHORIZED_PAST));
    }
}
