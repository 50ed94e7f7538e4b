/*
 * Generates a fresh RSA key pair and checks that PayUtil.sign and PayUtil.check agree on a sign
 * source. The check must reject a changed content and a different public key. A second test checks
 * that checkParams names each missing required key and a zero money.
 */
package org.cocos2dx.javascript.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/** PayUtil's RSA sign and check of a sign source, and the sign source's rules. */
@RunWith(RobolectricTestRunner.class)
public class PayUtilTest {

    @Test
    public void signAndCheckAgreeAndAChangedContentFails() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // Keys are passed as Base64 of their encoded forms, which is the form sign and check take
        // here.
        String privateKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());

        Map<String, String> params = new HashMap<>();
        params.put("money", "99");
        params.put("app_id", "app");
        params.put("role_name", "");
        params.put("sign", "s");
        String content = PayUtil.getSignStringFromMap(params);
        // role_name is dropped for its empty value and sign is left out, leaving app_id and money
        // in alphabetical order.
        assertEquals("app_id=app&money=99", content);

        String sign = PayUtil.sign(content, privateKey);
        assertTrue(PayUtil.check(content, sign, publicKey));
        // Changing money from 99 to 98 is enough to fail the check.
        assertFalse(PayUtil.check("app_id=app&money=98", sign, publicKey));
        // A second generated pair's public key must not verify a sign made with the first pair's
        // private key.
        assertFalse(PayUtil.check(content, sign, Base64.getEncoder().encodeToString(
                generator.generateKeyPair().getPublic().getEncoded())));
    }

    @Test
    public void checkParamsNamesEachMissingKeyAndAZeroMoney() {
        Map<String, String> params = new HashMap<>();
        for (String key : PayUtil.keys) {
            params.put(key, "1");
        }
        // With every key in PayUtil.keys set to 1 there is nothing to report, so the result is
        // empty.
        assertEquals("", PayUtil.checkParams(params));
        params.put("money", "0");
        params.remove("role_id");
        // Each problem is named and followed by a space, so removing role_id and setting money to
        // 0 gives "role_id money " with a trailing space.
        assertEquals("role_id money ", PayUtil.checkParams(params));
    }
}
