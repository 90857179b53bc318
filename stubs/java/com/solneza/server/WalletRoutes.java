/*
 * The wallet area of the API server stand-in: balance and figures, recharge options and orders,
 * money records, withdrawal, the bound bank / Alipay / WeChat accounts.
 * The balance is ApiServer.User.balance; the rest of a user's wallet is kept here. Recharge options,
 * the merchant ids and a few seeded wallets come from seed.json ("recharge_options", "pay", "wallets").
 */
package com.solneza.server;

import com.google.gson.Gson;
import com.solneza.server.ApiServer.ApiException;
import com.solneza.server.ApiServer.Reply;
import com.solneza.server.ApiServer.Req;
import com.solneza.server.ApiServer.User;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class WalletRoutes {

    /** Account types of user/set_account: 1 Alipay, 2 WeChat, 3 bank card. */
    private static final int ALIPAY = 1, WECHAT = 2, BANK = 3;

    private final ApiServer mServer;
    private final WalletSeed mSeed;
    private final Map<Integer, Wallet> mWallets = new HashMap<>();
    private final List<Map<String, Object>> mOrders = new ArrayList<>();
    private int mNextId = 1;

    /** What this area keeps of a user besides the balance; log lists are newest first. */
    private static final class Wallet {
        final List<Map<String, Object>> recharges = new ArrayList<>();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();
        final List<Map<String, Object>> consumes = new ArrayList<>();
        final List<Map<String, Object>> earnings = new ArrayList<>();
        final Map<Integer, Map<String, Object>> accounts = new HashMap<>();
    }

    WalletRoutes(ApiServer s) {
        mServer = s;
        mSeed = WalletSeed.load();
        for (SeedWallet seed : mSeed.wallets) {
            User user = s.userOf(seed.phone);
            user.balance = seed.balance;
            Wallet wallet = wallet(user);
            if (seed.id_type == 2) {
                user.teacherStatus = 1;
            }
            for (Map<String, Object> recharge : seed.recharges) {
                wallet.recharges.add(log(recharge));
            }
            for (Map<String, Object> consume : seed.consumes) {
                wallet.consumes.add(log(consume));
            }
            for (Map<String, Object> earning : seed.earnings) {
                wallet.earnings.add(log(earning));
            }
            if (seed.bank != null) {
                seed.bank.put("type", BANK);
                wallet.accounts.put(BANK, account(user, seed.bank));
            }
        }

        s.route("GET", "info/user/wallet", req -> {
            User user = s.user(req);
            Wallet wallet = wallet(user);
            Map<String, Object> accountType = new LinkedHashMap<>();
            accountType.put("alipay", wallet.accounts.containsKey(ALIPAY) ? 1 : 0);
            accountType.put("wechat", wallet.accounts.containsKey(WECHAT) ? 1 : 0);
            accountType.put("bankcard", wallet.accounts.containsKey(BANK) ? 1 : 0);
            Map<String, Object> data = new LinkedHashMap<>();
            // id_type 2 = a teacher, one whose application passed (teacher_status 1)
            data.put("id_type", user.teacherStatus != null && user.teacherStatus == 1 ? 2 : 1);
            data.put("balance", String.valueOf(user.balance));
            data.put("income", String.valueOf(sum(wallet.earnings, "total_amount")));
            data.put("recharge", String.valueOf(sum(wallet.recharges, "gold")));
            data.put("account_type", accountType);
            return Reply.ok(data);
        });

        s.route("GET", "info/money", req -> Reply.ok(mSeed.recharge_options));

        s.route("POST", "info/money", req -> {
            User user = s.user(req);
            int type = req.intParam("type", 0);
            if (type != 1 && type != 2) {
                throw new ApiException(422, "请选择支付方式");
            }
            String money = req.required("money", "请选择充值金额");
            MoneyOption option = null;
            for (MoneyOption o : mSeed.recharge_options) {
                if (o.status == 1 && o.money.equals(money)) {
                    option = o;
                }
            }
            if (option == null) {
                throw new ApiException(422, "充值金额不存在");
            }
            String orderId = "R" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new java.util.Date())
                    + String.format(Locale.ROOT, "%04d", mNextId++);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("order_id", orderId);
            order.put("uid", user.id);
            order.put("type", type);
            order.put("money", option.money);
            order.put("gold", option.price);
            order.put("status", "unpaid");
            order.put("created_at", ApiServer.now());
            mOrders.add(order);
            return Reply.ok(type == 1 ? weChatOrder(orderId, option) : aliPayOrder(orderId, option));
        });

        s.route("GET", "info/money_log", req -> {
            Wallet wallet = wallet(s.user(req));
            int type = req.intParam("type", 0);
            if (type != 1 && type != 2) {
                throw new ApiException(422, "记录类型错误");
            }
            return Reply.ok(ApiServer.page(type == 1 ? wallet.recharges : wallet.withdrawals, req));
        });

        s.route("GET", "info/money_log2", req -> {
            Wallet wallet = wallet(s.user(req));
            int type = req.intParam("type", 0);
            if (type != 1 && type != 2) {
                throw new ApiException(422, "记录类型错误");
            }
            return Reply.ok(ApiServer.page(type == 1 ? wallet.consumes : wallet.earnings, req));
        });

        s.route("GET", "info/withdrawal_balance", req -> {
            User user = s.user(req);
            Map<String, Object> account = wallet(user).accounts.get(accountType(req, "type"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("balance", String.valueOf(user.balance));
            data.put("account", account);
            return Reply.ok(data);
        });

        s.route("POST", "info/withdrawal", req -> {
            User user = s.user(req);
            Wallet wallet = wallet(user);
            Map<String, Object> account = wallet.accounts.get(accountType(req, "type"));
            if (account == null) {
                throw new ApiException(422, "请先绑定提现账号");
            }
            BigDecimal money;
            try {
                money = new BigDecimal(req.required("money", "请输入提现金额"));
            } catch (NumberFormatException e) {
                throw new ApiException(422, "请输入正确的提现金额");
            }
            if (money.signum() <= 0 || money.stripTrailingZeros().scale() > 0) {
                throw new ApiException(422, "提现金额须为正整数");
            }
            if (money.compareTo(BigDecimal.valueOf(user.balance)) > 0) {
                throw new ApiException(422, "可提现余额不足");
            }
            user.balance -= money.intValue();
            Map<String, Object> withdrawal = new LinkedHashMap<>();
            withdrawal.put("gold", money.intValue());
            withdrawal.put("money", account.get("account_num"));
            withdrawal.put("wt", "审核中");
            withdrawal.put("type", "银行卡");
            withdrawal.put("account", account.get("account_num"));
            withdrawal.put("created_at", ApiServer.now());
            wallet.withdrawals.add(0, log(withdrawal));
            return Reply.ok("提现申请已提交", null);
        });

        s.route("GET", "user/detail_account", req -> {
            Map<String, Object> account = wallet(s.user(req)).accounts.get(accountType(req, "account_type"));
            if (account == null) {
                throw new ApiException(404, "尚未绑定该账号");
            }
            return Reply.ok(account);
        });

        s.route("GET", "user/check_account", req -> {
            User user = s.user(req);
            Map<Integer, Map<String, Object>> accounts = wallet(user).accounts;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("phone", user.phone);
            data.put("ali", accounts.containsKey(ALIPAY) ? 1 : 0);
            data.put("wechat", accounts.containsKey(WECHAT) ? 1 : 0);
            data.put("bank", accounts.containsKey(BANK) ? 1 : 0);
            return Reply.ok(data);
        });
        s.route("POST", "user/set_account", req -> {
            User user = s.user(req);
            int type = accountType(req, "account_type");
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("true_name", req.required("true_name", "请输入真实姓名"));
            fields.put("account_num", req.required("account_num", "请输入账号"));
            if (type == BANK) {
                fields.put("bank", req.required("bank", "请输入开户银行"));
                fields.put("bank_branch", req.required("bank_branch", "请输入开户支行"));
                fields.put("phone", req.required("phone", "请输入预留手机号"));
            } else {
                fields.put("qr_img", req.required("qr_img", "请上传二维码"));
            }
            fields.put("type", type);
            Map<Integer, Map<String, Object>> accounts = wallet(user).accounts;
            Map<String, Object> old = accounts.get(type);
            Map<String, Object> account = account(user, fields);
            if (old != null) {
                account.put("id", old.get("id"));
                account.put("created_at", old.get("created_at"));
            }
            accounts.put(type, account);
            return Reply.ok("绑定成功", null);
        });
    }

    /**
     * Moves a spend: the amount leaves the payer's balance, with a 消费记录 row for the payer and a
     * 收益记录 row (which 累计收益 sums) for the teacher paid. Callers check the balance first.
     */
    void spend(User payer, int teacherUid, int amount, String title, String des) {
        payer.balance -= amount;
        if (amount > 0) {
            wallet(payer).consumes.add(0, record(title, amount, des));
            User teacher = mServer.mUsers.get(teacherUid);
            wallet(teacher).earnings.add(0, record(title + "收益", amount, payer.nickname + des));
        }
    }

    private Map<String, Object> record(String title, int amount, String des) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("title", title);
        record.put("total_amount", String.valueOf(amount));
        record.put("des", des);
        record.put("created_at", ApiServer.now());
        return log(record);
    }

    /** The recharge orders created so far, oldest first (keys order_id, uid, type, money, gold, status, created_at). */
    List<Map<String, Object>> orders() {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> order : mOrders) {
            copy.add(new LinkedHashMap<>(order));
        }
        return copy;
    }

    private Wallet wallet(User user) {
        return mWallets.computeIfAbsent(user.id, id -> new Wallet());
    }

    private Map<String, Object> log(Map<String, Object> fields) {
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("id", mNextId++);
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            Object value = field.getValue();
            // Gson reads seed numbers as doubles; the app's beans take whole numbers as Integer
            log.put(field.getKey(), value instanceof Double ? (Object) ((Double) value).intValue() : value);
        }
        return log;
    }

    /** A bound account as UserDetailAccountBean; the withdrawal screen reads the same keys. */
    private Map<String, Object> account(User user, Map<String, Object> fields) {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("id", mNextId++);
        account.put("uid", user.id);
        account.putAll(fields);
        account.put("created_at", ApiServer.now());
        account.put("updated_at", ApiServer.now());
        return account;
    }

    private static int accountType(Req req, String name) throws ApiException {
        int type = req.intParam(name, 0);
        if (type != ALIPAY && type != WECHAT && type != BANK) {
            throw new ApiException(422, "账号类型错误");
        }
        return type;
    }

    private static int sum(List<Map<String, Object>> logs, String key) {
        int sum = 0;
        for (Map<String, Object> log : logs) {
            sum += new BigDecimal(String.valueOf(log.get(key))).intValue();
        }
        return sum;
    }

    /** A WeChat Pay app order (InfoMoneyWeChatBean), signed over the fields the app hands to WeChat. */
    private Map<String, Object> weChatOrder(String orderId, MoneyOption option) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String prepayId = "wx" + orderId.substring(1) + nonce.substring(0, 8);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("return_code", "SUCCESS");
        data.put("return_msg", "OK");
        data.put("result_code", "SUCCESS");
        data.put("mch_id", mSeed.pay.wechat_mch_id);
        data.put("appid", mSeed.pay.wechat_appid);
        data.put("nonce_str", nonce);
        // The sign is an MD5 over only these four fields with no merchant key appended. WeChat
        // Pay's MD5 sign instead covers every field it sends, sorted by name, with "&key=" and the
        // merchant's API key added at the end.
        data.put("sign", md5("appid=" + mSeed.pay.wechat_appid + "&body=" + option.money + "&nonce_str=" + nonce
                + "&out_trade_no=" + orderId));
        data.put("prepay_id", prepayId);
        data.put("trade_type", "APP");
        data.put("timestamp", timestamp);
        data.put("package", "Sign=WXPay");
        data.put("partnerid", mSeed.pay.wechat_mch_id);
        data.put("app_sign", md5("appid=" + mSeed.pay.wechat_appid + "&noncestr=" + nonce + "&package=Sign=WXPay"
                + "&partnerid=" + mSeed.pay.wechat_mch_id + "&prepayid=" + prepayId + "&timestamp=" + timestamp));
        data.put("orderId", orderId);
        return data;
    }

    /** An Alipay app order string (InfoMoneyAlPayBean.pay). */
    private Map<String, Object> aliPayOrder(String orderId, MoneyOption option) {
        String biz = "{\"out_trade_no\":\"" + orderId + "\",\"total_amount\":\"" + option.money
                + "\",\"subject\":\"余额充值" + option.price + "钻石\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        Map<String, Object> data = new LinkedHashMap<>();
        // The order string carries no sign_type and no sign. A real Alipay app order string is
        // signed with the merchant's private key, and Alipay checks that signature before it pays.
        data.put("pay", "app_id=" + mSeed.pay.alipay_app_id + "&biz_content="
                + URLEncoder.encode(biz, StandardCharsets.UTF_8) + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&timestamp=" + URLEncoder.encode(ApiServer.now(), StandardCharsets.UTF_8) + "&version=1.0");
        return data;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.ROOT, "%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- seed: keys "recharge_options", "pay" and "wallets" of /server/seed.json ---------------------

    private static final class WalletSeed {
        List<MoneyOption> recharge_options = new ArrayList<>();
        Pay pay = new Pay();
        List<SeedWallet> wallets = new ArrayList<>();

        static WalletSeed load() {
            try (InputStream in = WalletRoutes.class.getResourceAsStream("/server/seed.json")) {
                return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), WalletSeed.class);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A recharge option; serialised as InfoMoneyBean {id, money (yuan), price (diamonds), status}. */
    private static final class MoneyOption {
        int id;
        String money;
        int price;
        int status;
    }

    private static final class Pay {
        String wechat_appid;
        String wechat_mch_id;
        String alipay_app_id;
    }

    /** A user's wallet at start: phone, id_type (2 = teacher), balance, records, a bound bank card. */
    private static final class SeedWallet {
        String phone;
        int id_type = 1;
        int balance;
        List<Map<String, Object>> recharges = new ArrayList<>();
        List<Map<String, Object>> consumes = new ArrayList<>();
        List<Map<String, Object>> earnings = new ArrayList<>();
        Map<String, Object> bank;
    }
}
