package stubserver;

/**
 * Verification codes, the bound mobile and the two passwords, and the app's version check. The
 * login password is the one the SOAP login checks too. A member keeps its memberId (user_name)
 * when it binds a new mobile, and is found by either from then on.
 */
public class AccountRest {

    static class Code {
        String code;
    }

    static class Status {
        boolean status;

        Status(boolean status) {
            this.status = status;
        }
    }

    /** The newest version; status tells whether it is newer than the app's. */
    static class Version {
        String name;
        int code;
        String url;
        boolean status;
    }

    public static void addTo(RestService rest) {
        rest.add("api/common/getCode", (p, state) -> {
            String mobile = mobile(p);
            Code code = new Code();
            code.code = state.newCode(mobile);
            System.out.println("code for " + mobile + ": " + code.code);
            return code;
        });
        rest.add("api/common/validateCode", (p, state) -> {
            if (state.checkCode(mobile(p), p.text("code"))) {
                return new Status(true);
            }
            return new RestService.Answer(new Status(false), "验证码错误");
        });
        rest.add("api/common/mobileExists", (p, state) -> new Status(state.user(mobile(p)) != null));
        rest.add("api/member/profile/bindMobile", (p, state) -> {
            State.User user = p.member();
            String mobile = mobile(p);
            if (state.user(mobile) != null) {
                throw new RestService.Refusal("该手机号已被绑定");
            }
            if (!state.checkCode(mobile, p.text("validateCode"))) {
                throw new RestService.Refusal("验证码错误");
            }
            user.mobile = mobile;
            return null;
        });
        rest.add("api/member/profile/loginPassword", (p, state) -> {
            State.User user = p.member();
            if (p.text("password").length() < 6) {
                throw new RestService.Refusal("密码不能少于6位");
            }
            user.password = p.text("password");
            return null;
        });
        rest.add("api/member/profile/payPassword", (p, state) -> {
            State.User user = p.member();
            if (!p.text("password").matches("\\d{6}")) {
                throw new RestService.Refusal("支付密码须为6位数字");
            }
            user.pay_password = p.text("password");
            return null;
        });
        rest.add("api/member/profile/validatePayPassword", (p, state) -> {
            checkPayPassword(p.member(), p.text("password"));
            return new Status(true);
        });

        rest.add("api/common/checkVersion", (p, state) -> {
            Version version = new Version();
            version.name = state.shop.version.name;
            version.code = state.shop.version.code;
            version.url = state.shop.version.url;
            version.status = version.code > p.number("code", 0);
            return version;
        });
    }

    /** Refuses unless the member has a pay password and it is this one. */
    static void checkPayPassword(State.User user, String password) throws RestService.Refusal {
        if (user.pay_password == null) {
            throw new RestService.Refusal("尚未设置支付密码");
        }
        if (!user.pay_password.equals(password)) {
            throw new RestService.Refusal("支付密码错误");
        }
    }

    private static String mobile(RestService.Params p) throws RestService.Refusal {
        if (!p.text("mobile").matches("1\\d{10}")) {
            throw new RestService.Refusal("请输入正确的手机号码");
        }
        return p.text("mobile");
    }
}
