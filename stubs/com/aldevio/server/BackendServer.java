// Stand-in for the app's back-end server (the transaction host behind /Vpm/<code>.tranm, /Vpm/199021.tran and
// /posm/199011.tran5) and its SMS gateway: a small HTTP server that keeps accounts, SMS codes, merchants and their
// real-name data, photos, sales, withdrawals, balances and feedback in memory. Requests and replies are the app's
// AES-encrypted EPOSPROTOCOL messages; the codes it would text are printed to its log (stdout).
package com.aldevio.server;

import com.aldevio.aishua.util.crypto.HashUtil;
import com.aldevio.aishua.xml.MapFormatter;
import com.aldevio.aishua.xml.XmlResponseHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public final class BackendServer {

    /** A registered phone and its merchant. STATUS: 0 open, 2 approved, 3 rejected, 5 under review, 6 not authenticated, 7 incomplete. */
    public static final class Account {
        public final String phone;
        public final String merchantId;
        public String password;
        public String status = "6";
        public String acStatus = "0";
        public long balance;
        public String termNo = "", merName = "", actName = "", idNumber = "", address = "", scope = "";
        public String actNo = "", bank = "", bankArea = "";
        /** Uploaded photos: file name to FILETYPE. */
        public final Map<String, String> photos = new HashMap<String, String>();

        Account(String phone, String password, String merchantId) {
            this.phone = phone;
            this.password = password;
            this.merchantId = merchantId;
        }
    }

    public static final class Sale {
        public String logNo, phone, cardNo, type, rate, signature;
        public long amount, credited;
        public Date time;
    }

    public static final class Withdrawal {
        public String phone, payType;
        public long amount, fee;
        public Date time;
    }

    private static final class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Properties ref = new Properties();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, String> terminals = new LinkedHashMap<String, String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Boolean> verified = new HashMap<String, Boolean>();
    private final Map<String, byte[]> photoFiles = new HashMap<String, byte[]>();
    private final Map<String, Long> cardBalances = new HashMap<String, Long>();
    public final List<Sale> sales = new ArrayList<Sale>();
    public final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
    public final List<String[]> feedback = new ArrayList<String[]>();
    private final Random random = new Random();
    private HttpServer http;
    private int logSeq;

    public BackendServer() {
        try {
            ref.load(new InputStreamReader(BackendServer.class.getResourceAsStream("reference.properties"),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String name : ref.stringPropertyNames())
            if (name.startsWith("terminal."))
                terminals.put(name.substring(9), ref.getProperty(name));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        new BackendServer().start(port);
        System.out.println("BackendServer on http://127.0.0.1:" + port);
    }

    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // ---- seeding and inspection ----

    public synchronized Account addAccount(String phone, String password) {
        Account a = new Account(phone, password, String.format("898%012d", accounts.size() + 1));
        accounts.put(phone, a);
        return a;
    }

    public synchronized Account account(String phone) {
        return accounts.get(phone);
    }

    /** The last code texted to the phone. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized void addTerminal(String termNo, String model) {
        terminals.put(termNo, model);
    }

    public synchronized long cardBalance(String cardNo) {
        Long b = cardBalances.get(cardNo);
        return b != null ? b : Long.parseLong(ref.getProperty("card.balance"));
    }

    public synchronized void setCardBalance(String cardNo, long fen) {
        cardBalances.put(cardNo, fen);
    }

    /** The back office's review of submitted real-name data: "0" opens the merchant, "3" rejects it. */
    public synchronized void review(String phone, String status) {
        accounts.get(phone).status = status;
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            byte[] body;
            String type = "text/plain;charset=UTF-8";
            if (path.startsWith("/pic/")) {
                body = picture(path.substring(5).replace(".png", ""));
                type = "image/png";
            } else if (path.startsWith("/download/")) {
                body = ("stand-in package " + path.substring(10)).getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.android.package-archive";
            } else if (path.equals("/review")) {
                Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                review(q.get("phone"), q.get("status"));
                body = "OK".getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String code = path.replaceAll(".*/", "").replaceAll("\\..*", "");
                if (path.equals("/Vpm/199021.tran"))
                    body = upload(form).getBytes(StandardCharsets.UTF_8);
                else if ((path.equals("/Vpm/" + code + ".tranm") || path.equals("/posm/199011.tran5"))
                        && ref.getProperty("seed." + code) != null)
                    body = transaction(code, form.get("requestParam"), host).getBytes(StandardCharsets.UTF_8);
                else
                    body = null;
            }
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.getResponseHeaders().set("Content-Type", type);
                ex.sendResponseHeaders(200, body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (text != null && text.length() > 0)
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return map;
    }

    private String transaction(String code, String requestParam, String host) throws Exception {
        String[] seeds = ref.getProperty("seed." + code).split(",");
        Reply reply = new Reply("199011".equals(code) ? "000000" : "00");
        try {
            Map<String, String> req;
            try {
                req = parse(new String(aes(Cipher.DECRYPT_MODE, seeds[0], hex(requestParam)), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new Refusal("A0", "报文解密失败");
            }
            String mac = req.remove("PACKAGEMAC");
            if (!code.equals(req.get("TRANCODE")) || mac == null || !mac.equals(HashUtil.digest(MapFormatter.format(req))))
                throw new Refusal("A0", "报文校验错误");
            synchronized (this) {
                handle(code, req, reply, host);
            }
        } catch (Refusal r) {
            reply = new Reply(r.code).put("RSPMSG", r.getMessage());
        }
        return hex(aes(Cipher.ENCRYPT_MODE, seeds[seeds.length - 1], reply.toXml().getBytes(StandardCharsets.UTF_8)));
    }

    private void handle(String code, Map<String, String> req, Reply reply, String host) throws Refusal {
        String phone = req.get("PHONENUMBER");
        Account a = accounts.get(phone);
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmss");
        if (a == null && !code.matches("199001|199002|199014|199015|199016|199018|199019|199031|199036|199037|300143|P77024"))
            throw new Refusal("14", "用户不存在，请重新登录");
        switch (code) {
        case "199001":
            if (a != null)
                throw new Refusal("01", "该手机号已注册");
            if (!Boolean.TRUE.equals(verified.get(phone)))
                throw new Refusal("02", "请先验证手机号");
            if (empty(req.get("PASSWORD")))
                throw new Refusal("03", "密码不能为空");
            verified.remove(phone);
            smsCodes.remove(phone);
            addAccount(phone, req.get("PASSWORD"));
            break;
        case "199002":
            if (a == null)
                throw new Refusal("01", "该手机号尚未注册");
            if (!a.password.equals(req.get("PASSWORD")))
                throw new Refusal("02", "密码错误，请重新输入");
            reply.put("TERMNO", a.termNo).put("TERMTYPE", model(a.termNo)).put("STATUS", a.status);
            break;
        case "199003":
            String pwd = req.get("PASSWORD");
            boolean byCode = Boolean.TRUE.equals(verified.get(phone)) && smsCodes.get(phone).equals(pwd);
            if (!a.password.equals(pwd) && !byCode)
                throw new Refusal("02", "原密码或验证码错误");
            if (empty(req.get("PASSWORDNEW")))
                throw new Refusal("03", "新密码不能为空");
            a.password = req.get("PASSWORDNEW");
            verified.remove(phone);
            smsCodes.remove(phone);
            break;
        case "199011":
            for (int i = 1; ref.getProperty("app." + i) != null; i++) {
                String[] app = ref.getProperty("app." + i).split("\\|");
                reply.detail("SHAREID", "" + i, "SHAREPACKAGENAME", app[0], "SHAREAPPLICATIONINFO", app[1],
                        "SHAREBAK", app[2], "SHAREICON", app[2], "SHAREADDDATE", app[3], "USE_STATUS", "1",
                        "SHARELINK", host + "/download/" + app[0] + ".apk", "SHAREOTHERINFO", "");
            }
            break;
        case "199014":
            if (empty(req.get("REFINFO")))
                throw new Refusal("01", "反馈内容不能为空");
            feedback.add(new String[] { phone, req.get("REFINFO") });
            break;
        case "199015":
            boolean newer = compareVersions(ref.getProperty("version.code"), req.get("VERSIONCODE")) > 0;
            reply.put("VERSIONNAME", ref.getProperty("version.name")).put("STATE", newer ? "1" : "0")
                    .put("DOWNLOADURL", host + "/download/aishua-" + ref.getProperty("version.name") + ".apk")
                    .put("VERSIONDETAIL", ref.getProperty("version.detail"));
            break;
        case "199016":
            if (a != null)
                reply.code("01").put("RSPMSG", "该手机号已注册");
            break;
        case "199018":
            if ("100001".equals(req.get("TYPE")) && a != null)
                throw new Refusal("01", "该手机号已注册");
            if ("100002".equals(req.get("TYPE")) && a == null)
                throw new Refusal("01", "该手机号尚未注册");
            String sms = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, sms);
            verified.remove(phone);
            System.out.println("[SMS] " + req.get("TOPHONENUMBER") + ": 您的验证码是" + sms);
            break;
        case "199019":
            if (smsCodes.get(phone) == null)
                throw new Refusal("01", "请先获取验证码");
            if (!smsCodes.get(phone).equals(req.get("CHECKCODE")))
                throw new Refusal("02", "验证码错误");
            verified.put(phone, true);
            break;
        case "199022":
            reply.put("MERNAM", a.merName).put("ACTNO", a.actNo).put("ACTNAM", a.actName).put("OPNBNK", a.bank)
                    .put("STATUS", a.status);
            break;
        case "199025":
            if (!a.password.equals(req.get("PASSWORD")))
                throw new Refusal("02", "密码错误，请重新输入");
            if ("2".equals(a.acStatus))
                throw new Refusal("05", "账户已冻结");
            long amount = fen(req.get("PAYAMT"));
            long fee = "1".equals(req.get("PAYTYPE")) ? Long.parseLong(ref.getProperty("fee.fast")) : 0;
            if (amount <= 0)
                throw new Refusal("03", "提现金额有误");
            if (amount + fee > a.balance)
                throw new Refusal("04", "可提现余额不足");
            a.balance -= amount + fee;
            Withdrawal w = new Withdrawal();
            w.phone = phone;
            w.payType = req.get("PAYTYPE");
            w.amount = amount;
            w.fee = fee;
            w.time = new Date();
            withdrawals.add(w);
            reply.put("RSPMSG", "提现申请已受理");
            break;
        case "199026":
            reply.put("CASHBAL", yuan(a.balance)).put("CASHACBAL", yuan(a.balance)).put("ACTNO", a.actNo)
                    .put("ACSTATUS", a.acStatus);
            if (!"0".equals(a.acStatus))
                reply.put("RSPMSG", "账户已冻结");
            break;
        case "199027":
            if (empty(a.actNo))
                throw new Refusal("01", "尚未绑定结算账户，请先实名认证");
            reply.put("ACTNAM", a.actName).put("ACTNO", a.actNo);
            break;
        case "199031":
            for (Map.Entry<String, String> e : prefixed("area.").entrySet())
                reply.detail("AREACOD", e.getKey(), "AREANAM", e.getValue());
            break;
        case "199036":
            Sale s = sale(req.get("LOGNO"));
            Account m = accounts.get(s.phone);
            reply.put("MERCNAM", m.merName).put("MERCID", m.merchantId)
                    .put("TXNTYP", ref.getProperty("type." + s.type, s.type))
                    .put("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(s.time))
                    .put("TXNAMT", String.format("%012d", s.amount));
            break;
        case "199037":
            Sale t = sale(req.get("LOGNO"));
            if (phone == null || !phone.matches("1\\d{10}"))
                throw new Refusal("02", "手机号码有误");
            System.out.println("[SMS] " + phone + ": " + accounts.get(t.phone).merName + " 消费 " + yuan(t.amount)
                    + "元，卡号" + t.cardNo + "，流水号" + t.logNo);
            break;
        case "199038":
            if (a.status.matches("[02]"))
                for (String rate : ref.getProperty("rates").split(","))
                    reply.detail("IDFRATE", rate);
            break;
        case "199039":
            if (empty(req.get("CRDNO")))
                throw new Refusal("01", "读卡失败");
            if (!String.valueOf(req.get("TTXNTM")).startsWith(stamp.format(new Date()).substring(8, 10)))
                throw new Refusal("A1", "终端时间有误");
            reply.put("BALINF", String.format("%012d", cardBalance(req.get("CRDNO").replaceAll("F+$", ""))));
            break;
        case "199040":
            String today = stamp.format(new Date()).substring(0, 8);
            for (Sale r : sales)
                if (r.phone.equals(phone) && r.type.equals(req.get("TXNTYP"))
                        && (!r.type.equals("S") || stamp.format(r.time).startsWith(today)))
                    reply.detail("LOGNO", r.logNo, "SYSDAT", stamp.format(r.time), "CRDNO", r.cardNo,
                            "TXNAMT", String.format("%012d", r.amount), "ACTUALAMT", yuan(r.amount), "TXNSTS", "S",
                            "TXNCD", "0200000000");
            break;
        case "199041":
            for (Withdrawal r : withdrawals)
                if (r.phone.equals(phone))
                    reply.detail("CREATEDATETIME", stamp.format(r.time), "PAYAMT", yuan(r.amount),
                            "FEEAMT", r.fee == 0 ? "0" : yuan(r.fee));
            break;
        case "199053":
            if (!a.status.matches("[02]"))
                throw new Refusal("03", "商户尚未开通交易");
            String card = req.get("CRDNO");
            long sum;
            try {
                sum = Long.parseLong(req.get("TXNAMT"));
            } catch (NumberFormatException e) {
                sum = 0;
            }
            if (empty(card) || sum <= 0)
                throw new Refusal("04", "交易信息有误");
            String rate = req.get("IDFRATE");
            if (rate != null && !Arrays.asList(ref.getProperty("rates").split(",")).contains(rate))
                throw new Refusal("05", "扣率有误");
            if (sum > cardBalance(card))
                throw new Refusal("51", "余额不足");
            cardBalances.put(card, cardBalance(card) - sum);
            Sale n = new Sale();
            n.time = new Date();
            n.logNo = new SimpleDateFormat("yyMMdd").format(n.time) + String.format("%06d", ++logSeq);
            n.phone = phone;
            n.cardNo = card;
            n.type = req.containsKey("TXNTYP") ? req.get("TXNTYP") : "S";
            n.rate = rate;
            n.signature = req.get("SIGNATURE");
            n.amount = sum;
            n.credited = rate == null ? sum : sum - new BigDecimal(sum).multiply(new BigDecimal(rate))
                    .movePointLeft(2).setScale(0, RoundingMode.HALF_UP).longValue();
            a.balance += n.credited;
            sales.add(n);
            reply.put("LOGNO", n.logNo).put("RSPMSG", "交易成功");
            break;
        case "300143":
            for (int i = 1; ref.getProperty("model." + i) != null; i++) {
                String[] mdl = ref.getProperty("model." + i).split("\\|");
                reply.detail("TRMMODNO", mdl[0], "TXNCD", mdl[1], "PICTURE", host + "/pic/" + i + ".png");
            }
            break;
        case "P77022":
            if (!a.status.matches("[37]"))
                throw new Refusal("02", "6".equals(a.status) ? "请先填写认证资料" : "认证资料已提交");
            for (String f : new String[] { "MYPIC", "IDPICURL", "CARDPIC2", "CARDPIC" })
                if (!a.photos.containsKey(req.get(f)))
                    throw new Refusal("01", "请先上传照片");
            a.status = "5";
            break;
        case "P77023":
            reply.put("STATUS", a.status).put("MERCNAM", a.merName).put("ACTNAM", a.actName).put("SCOBUS", a.scope)
                    .put("ADDRESS", a.address).put("BIGBANKNAM", a.bank).put("BIGBANKCOD", "").put("OPNBNK", a.bank)
                    .put("ACTNO", a.actNo).put("CORPORATEIDENTITY", a.idNumber).put("TERMNO", a.termNo)
                    .put("BANKAREA", a.bankArea).put("PROCOD", "");
            break;
        case "P77024":
            if (!terminals.containsKey(req.get("TermId")))
                throw new Refusal("01", "终端号不存在");
            reply.put("TERMTYPE", terminals.get(req.get("TermId")));
            break;
        case "P77025":
            if (!a.status.matches("[367]"))
                throw new Refusal("03", "认证资料已提交，不能修改");
            for (String f : new String[] { "ACTNAM", "CORPORATEIDENTITY", "MERCNAM", "ADDRESS", "SCOBUS", "TERMNO",
                    "ACTNO", "OPNBNK", "BANKAREA" })
                if (empty(req.get(f)))
                    throw new Refusal("01", "请将信息填写完整");
            String term = req.get("TERMNO");
            if (!terminals.containsKey(term))
                throw new Refusal("02", "终端号不存在");
            for (Account o : accounts.values())
                if (o != a && term.equals(o.termNo))
                    throw new Refusal("04", "该终端已被其他商户绑定");
            if (!prefixed("area.").containsKey(req.get("BANKAREA")))
                throw new Refusal("05", "开户地区有误");
            a.actName = req.get("ACTNAM");
            a.idNumber = req.get("CORPORATEIDENTITY");
            a.merName = req.get("MERCNAM");
            a.address = req.get("ADDRESS");
            a.scope = req.get("SCOBUS");
            a.termNo = term;
            a.actNo = req.get("ACTNO");
            a.bank = req.get("OPNBNK");
            a.bankArea = req.get("BANKAREA");
            a.status = "7";
            reply.put("TERMTYPE", terminals.get(term));
            break;
        }
    }

    /** 199021: a real-name photo as Base64 in plain form fields; the reply is JSON. */
    private synchronized String upload(Map<String, String> form) {
        Account a = accounts.get(form.get("PHONENUMBER"));
        byte[] data = null;
        try {
            data = Base64.getMimeDecoder().decode(form.get("PHOTOS"));
        } catch (RuntimeException e) {
            // refused below
        }
        if (a == null)
            return "{\"RSPCOD\":\"14\",\"RSPMSG\":\"用户不存在，请重新登录\"}";
        if (data == null || data.length == 0 || empty(form.get("FILETYPE")))
            return "{\"RSPCOD\":\"01\",\"RSPMSG\":\"图片数据有误\"}";
        String name = a.phone + "_" + form.get("FILETYPE") + "_" + (photoFiles.size() + 1) + ".jpg";
        photoFiles.put(name, data);
        a.photos.put(name, form.get("FILETYPE"));
        return "{\"RSPCOD\":\"00\",\"RSPMSG\":\"上传成功\",\"FILENAME\":\"" + name + "\"}";
    }

    private Sale sale(String logNo) throws Refusal {
        for (Sale s : sales)
            if (s.logNo.equals(logNo))
                return s;
        throw new Refusal("01", "交易流水不存在");
    }

    private String model(String termNo) {
        String m = terminals.get(termNo);
        return m == null ? "" : m;
    }

    private Map<String, String> prefixed(String prefix) {
        Map<String, String> map = new TreeMap<String, String>();
        for (String name : ref.stringPropertyNames())
            if (name.startsWith(prefix))
                map.put(name.substring(prefix.length()), ref.getProperty(name));
        return map;
    }

    private byte[] picture(String id) throws IOException {
        String model = ref.getProperty("model." + id);
        if (model == null)
            return null;
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(model.split("\\|")[2], 16)).getRGB();
        for (int x = 0; x < 96; x++)
            for (int y = 0; y < 96; y++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- message format ----

    /** A reply: flat fields, then TRANDETAIL records, and PACKAGEMAC over the text before it. */
    private static final class Reply {
        private final Map<String, String> fields = new LinkedHashMap<String, String>();
        private final StringBuilder details = new StringBuilder();
        private int count;

        Reply(String code) {
            fields.put("RSPCOD", code);
        }

        Reply code(String code) {
            fields.put("RSPCOD", code);
            return this;
        }

        Reply put(String key, String value) {
            fields.put(key, value);
            return this;
        }

        void detail(String... keyValues) {
            details.append("<TRANDETAIL ID=\"").append(++count).append("\">");
            for (int i = 0; i < keyValues.length; i += 2)
                element(details, keyValues[i], keyValues[i + 1]);
            details.append("</TRANDETAIL>");
        }

        String toXml() {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><EPOSPROTOCOL>");
            for (Map.Entry<String, String> e : fields.entrySet())
                element(xml, e.getKey(), e.getValue());
            if (count > 0)
                xml.append("<TRANDETAILS>").append(details).append("</TRANDETAILS>");
            String mac = HashUtil.digest(xml + "</EPOSPROTOCOL>");
            element(xml, "PACKAGEMAC", mac);
            return xml.append("</EPOSPROTOCOL>").toString();
        }

        /** The app's AesCipher.decryptHex escapes '&' and '\'' itself, so the reply carries them raw. */
        private static void element(StringBuilder xml, String key, String value) {
            xml.append('<').append(key).append('>');
            xml.append(value == null ? "" : value.replace("<", "").replace(">", ""));
            xml.append("</").append(key).append('>');
        }
    }

    /** The request's leaf elements in order, as the app's MapFormatter wrote them. */
    private static Map<String, String> parse(String xml) throws Exception {
        XmlResponseHandler handler = new XmlResponseHandler();
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new java.io.StringReader(xml)), handler);
        return handler.getResponseMap();
    }

    private static byte[] aes(int mode, String seed, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(HashUtil.digest(seed).getBytes(StandardCharsets.UTF_8), 16), "AES"),
                new IvParameterSpec("0102030405060708".getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data)
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static byte[] hex(String text) {
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
        return data;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static long fen(String yuan) throws Refusal {
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            throw new Refusal("03", "金额有误");
        }
    }

    private static String yuan(long fen) {
        return new BigDecimal(fen).movePointLeft(2).toPlainString();
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q)
                return p < q ? -1 : 1;
        }
        return 0;
    }
}
