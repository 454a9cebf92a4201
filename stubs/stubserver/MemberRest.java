package stubserver;

/**
 * The member's own REST endpoints: login and the profile. memberId is the mobile, as user_name.
 */
public class MemberRest {

    /** The app's MUser (the fields its screens read). */
    static class Member {
        String memberId;
        String username;
        String nickname;
        String avatar;
        int point;
        int balance;
        /** Items in the cart. */
        int quantity;
        boolean hasPayPassword;
        boolean hasInviteCode;
        String rank;
    }

    public static void addTo(RestService rest) {
        rest.add("api/member/login/submit", (p, state) -> {
            State.User user = state.user(p.text("username"));
            if (user == null || !user.password.equals(p.text("password"))) {
                throw new RestService.Refusal("用户名或密码错误");
            }
            return member(user);
        });
        rest.add("api/member/profile/index", (p, state) -> member(p.member()));
    }

    static Member member(State.User user) {
        Member member = new Member();
        member.memberId = user.user_name;
        member.username = user.mobile;
        member.nickname = user.nick_name;
        member.avatar = user.avatar;
        member.point = user.point;
        member.balance = (int) user.balance;
        member.hasPayPassword = user.pay_password != null;
        member.rank = user.rank;
        for (State.CartLine line : user.cart) {
            member.quantity += line.quantity;
        }
        return member;
    }
}
