/*
 * Builds, checks and verifies the signing string for payment requests. A parameter map comes from
 * a payment model, a URL query or a JSON object. getSignStringFromMap keeps only non-empty values
 * whose keys are in keys, then sorts and joins them into the string that sign and check process
 * with SHA512withRSA over Base64-encoded keys. checkParams reports required keys that are missing
 * before signing is attempted. Every method is static and no mutable state is shared between
 * calls.
 */
package org.cocos2dx.javascript.service;

import android.text.TextUtils;
import android.util.Base64;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.utils.NoneUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {

    public static final String KEY_ALGORITHM = "RSA";

    public static final String SIGN_ALGORITHMS = "SHA512WithRSA";

    /**
     * Whitelist of fields that may enter the signing string; checkParams also requires every one
     * of them. Their order here does not matter, because the pairs are sorted before joining.
     */
    public static final String[] keys = {"app_id", "channel_id", "game_id", "role_id", "role_name", "role_level", "server_id", "server_name",
            "product_id", "product_name", "product_desc", "money", "currency_type",
            "notify_url", "user_ip", "extension", "third_party_trade_no"};

    /**
     * RSA验签名检查
     *
     * @param content   待签名数据
     * @param sign      签名值
     * @param publicKey 公钥（base64编码）
     * @return 布尔值
     */
    public static boolean check(String content, String sign, String publicKey) {
        return check(content, sign, publicKey, "utf-8");
    }

    /**
     * Any exception, such as malformed Base64, bad key bytes or an unknown charset, is caught and
     * yields false, so false does not tell a wrong signature apart from an unusable key.
     */
    public static boolean check(String content, String sign, String publicKey, String charset) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

            // The public key must be Base64 of a DER X.509 SubjectPublicKeyInfo structure.
            byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);

            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);

            signature.initVerify(pubKey);
            // The content must be encoded with the same charset that was used when signing, or
            // verification fails even with the correct key.
            signature.update(content.getBytes(charset));

            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the offending keys, each followed by a space, or "" when all are valid; a map
     * missing role_name and having money "0" yields "role_name money ".
     */
    public static String checkParams(Map<String, String> map) {
        StringBuilder losedParams = new StringBuilder();
        for (String key : keys) {
            // 非 null 、空检测
            if (TextUtils.isEmpty(map.get(key))) {
                losedParams.append(key).append(" ");
            } else if (key.equals("money")) {
                // 价格检查，0 为非法价格
                int price = Integer.valueOf(map.get(key));
                // Only an exact zero is flagged here; a negative amount such as "-5" parses and
                // passes.
                if (price == 0) {
                    losedParams.append(key).append(" ");
                }
            }
        }

        Flog.d("pay", "params lose:" + losedParams.toString());

        return losedParams.toString();
    }

    /**
     * The whole string is URL-decoded before it is split on "&" and "=". A later duplicate key
     * overwrites an earlier one, and "a=b=c" stores a→b. Returns an empty map when
     * NoneUtil.isValidString rejects params.
     */
    public static Map<String, String> getMapFromUrl(String params) {
        Map<String, String> map = new HashMap<String, String>();
        if (NoneUtil.isValidString(params)) {
            try {
                String decodeString = URLDecoder.decode(params, "utf-8");
                String[] pairs = decodeString.split("&");
                for (String pair : pairs) {
                    String[] keyvalue = pair.split("=");
                    String key = keyvalue[0];
                    String value = keyvalue[1];
                    map.put(key, value);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * third_party_trade_no is never set here, so it can never appear in the result; money is the
     * price converted to text, so price 600 gives "money=600".
     */
    public static String getSignSrcFromPayModel(PayModel payModel, String game_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", payModel.getAppID());
        params.put("channel_id", payModel.getChannel());
        params.put("role_id", payModel.getRoleId());
        params.put("role_name", payModel.getRoleName());
        params.put("role_level", payModel.getRoleLevel());
        params.put("server_id", payModel.getServerId());
        params.put("server_name", payModel.getServerName());
        params.put("product_id", payModel.getProductId());
        params.put("product_name", payModel.getProductName());
        params.put("product_desc", payModel.getProductDesc());
        params.put("money", "" + payModel.getPrice());
        params.put("currency_type", payModel.getCoinName());
        params.put("notify_url", payModel.getPayNotifyUrl());
        params.put("user_ip", payModel.getUserIp());
        params.put("extension", payModel.getExtension());

        params.put("game_id", game_id);
        // sign is not in keys, so getSignStringFromMap drops it and the signature never covers
        // itself.
        params.put("sign", payModel.getSign());
        return getSignStringFromMap(params);
    }

    public static String getSignStringFromMap(Map<String, String> queryMap) {
        // 从 map 中取出需要签名的元素，存放到 list 中
        List<String> pairs = new ArrayList<String>();
        List<String> signKeys = Arrays.asList(keys);
        for (Map.Entry<String, String> entry : queryMap.entrySet()) {
            // 值非空
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }

            // 元素 key 必须存在于 keys 当中
            if (signKeys.contains(entry.getKey())) {
                pairs.add(entry.getKey() + "=" + entry.getValue());
            } else {
                // Keys outside the whitelist are only printed to standard output and are left out
                // of the result.
                System.out.println("all_" + entry.getKey() + " = " + entry.getValue());
            }
        }

        // 排序后拼接字符串
        Collections.sort(pairs);
        // Sorting whole "key=value" strings orders them by key, e.g.
        // "app_id=1&channel_id=2&money=600"; an empty map joins to "".
        return TextUtils.join("&", pairs);
    }

    /**
     * Each value goes through String.valueOf, so numbers and nested objects become their JSON text
     * and JSON null becomes "null". Unparseable input returns an empty map; a key whose get fails
     * is skipped.
     */
    public static Map<String, String> json2Map(String jsonStr) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> nameItr = json.keys();
            String key;
            String value;
            while (nameItr.hasNext()) {
                key = (String) nameItr.next();
                try {
                    value = String.valueOf(json.get(key));
                    map.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return map;
    }

    /**
     * RSA签名,默认用utf-8编码
     *
     * @param content    待签名数据
     * @param privateKey 商家私钥（base64编码）
     * @return 签名值
     */
    public static String sign(String content, String privateKey) {
        return sign(content, privateKey, "utf-8");
    }

    /**
     * RSA签名
     *
     * @param content    待签名数据
     * @param privateKey 商家私钥（base64编码）
     * @return 签名值
     */
    public static String sign(String content, String privateKey, String charset) {
        try {
            // The private key must be Base64 of DER PKCS#8.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            KeyFactory keyf = KeyFactory.getInstance(KEY_ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKey);
            signature.update(content.getBytes(charset));

            // Base64.DEFAULT wraps output every 76 characters, which is why line breaks are then
            // stripped to produce a single-line signature.
            byte[] signed = signature.sign();
            // 去掉 Base64 输出中的换行符
            return Base64.encodeToString(signed, Base64.DEFAULT).replaceAll("(\r\n|\r|\n|\n\r)","");
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike check, failures propagate as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

}
