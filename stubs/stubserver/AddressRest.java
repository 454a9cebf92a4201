package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's delivery addresses and the region tree they are picked from. Receiver ids are unique
 * over all members, since delete sends no memberId. An address's areaFullName is the names of its
 * region and the regions above it, as the pickers join them ("广东广州天河区").
 */
public class AddressRest {

    /** A region as the pickers list it. */
    static class Area {
        String areaId;
        String area;

        Area(Shop.Area node) {
            areaId = node.areaId;
            area = node.area;
        }
    }

    public static void addTo(RestService rest) {
        rest.add("api/common/getProvinces", (p, state) -> areas(state.shop.areas));
        rest.add("api/common/getAreas", (p, state) -> {
            List<Shop.Area> path = path(state.shop.areas, p.text("areaId"));
            if (path == null) {
                throw new RestService.Refusal("地区不存在");
            }
            return areas(path.get(path.size() - 1).children);
        });

        rest.add("api/member/receiver/list", (p, state) -> {
            List<State.Receiver> list = new ArrayList<>();
            for (State.Receiver receiver : p.member().receivers) {
                if (receiver.receiverisDefault) {
                    list.add(0, receiver);
                } else {
                    list.add(receiver);
                }
            }
            return p.page(list);
        });
        rest.add("api/member/receiver/add", (p, state) -> {
            State.User user = p.member();
            State.Receiver receiver = new State.Receiver();
            fill(receiver, p, state);
            receiver.receiverId = nextId(state);
            user.receivers.add(receiver);
            keepOneDefault(user, "1".equals(p.text("isDefault")) ? receiver : null);
            return null;
        });
        rest.add("api/member/receiver/edit", (p, state) -> {
            State.User user = p.member();
            State.Receiver receiver = receiver(user, p.text("receiverId"));
            fill(receiver, p, state);
            if ("1".equals(p.text("isDefault"))) {
                keepOneDefault(user, receiver);
            } else if (receiver.receiverisDefault) {
                // no longer the default: another address takes its place, if there is one
                for (State.Receiver other : user.receivers) {
                    if (other != receiver) {
                        keepOneDefault(user, other);
                        break;
                    }
                }
            }
            return null;
        });
        rest.add("api/member/receiver/setDefault", (p, state) -> {
            State.User user = p.member();
            keepOneDefault(user, receiver(user, p.text("receiverId")));
            return null;
        });
        rest.add("api/member/receiver/delete", (p, state) -> {
            for (State.User user : state.users) {
                for (State.Receiver receiver : user.receivers) {
                    if (receiver.receiverId.equals(p.text("receiverId"))) {
                        user.receivers.remove(receiver);
                        if (receiver.receiverId.equals(user.draftReceiverId)) {
                            user.draftReceiverId = null;
                        }
                        keepOneDefault(user, null);
                        return null;
                    }
                }
            }
            throw new RestService.Refusal("收货地址不存在");
        });
    }

    private static List<Area> areas(List<Shop.Area> nodes) {
        List<Area> list = new ArrayList<>();
        for (Shop.Area node : nodes) {
            list.add(new Area(node));
        }
        return list;
    }

    /** The regions from the province down to the one with the id; null if there is none. */
    private static List<Shop.Area> path(List<Shop.Area> nodes, String areaId) {
        for (Shop.Area node : nodes) {
            if (node.areaId.equals(areaId)) {
                List<Shop.Area> path = new ArrayList<>();
                path.add(node);
                return path;
            }
            List<Shop.Area> below = path(node.children, areaId);
            if (below != null) {
                below.add(0, node);
                return below;
            }
        }
        return null;
    }

    /** The fields of add and edit; consignee, phone, region and address are required. */
    private static void fill(State.Receiver receiver, RestService.Params p, State state) throws RestService.Refusal {
        if (p.text("consignee").isEmpty()) {
            throw new RestService.Refusal("请填写收货人");
        }
        if (p.text("phone").isEmpty()) {
            throw new RestService.Refusal("请填写手机号码");
        }
        if (p.text("areaId").isEmpty()) {
            throw new RestService.Refusal("请选择所在地区");
        }
        if (p.text("address").isEmpty()) {
            throw new RestService.Refusal("请填写详细地址");
        }
        List<Shop.Area> path = path(state.shop.areas, p.text("areaId"));
        if (path == null) {
            throw new RestService.Refusal("地区不存在");
        }
        StringBuilder fullName = new StringBuilder();
        for (Shop.Area node : path) {
            fullName.append(node.area);
        }
        receiver.receiverConsignee = p.text("consignee");
        receiver.receiverPhone = p.text("phone");
        receiver.areaId = p.text("areaId");
        receiver.areaFullName = fullName.toString();
        receiver.receiverAddress = p.text("address");
    }

    private static State.Receiver receiver(State.User user, String receiverId) throws RestService.Refusal {
        for (State.Receiver receiver : user.receivers) {
            if (receiver.receiverId.equals(receiverId)) {
                return receiver;
            }
        }
        throw new RestService.Refusal("收货地址不存在");
    }

    /** Makes the address the only default; with null, keeps the default there is or makes the first one it. */
    private static void keepOneDefault(State.User user, State.Receiver preferred) {
        if (preferred == null) {
            for (State.Receiver receiver : user.receivers) {
                if (receiver.receiverisDefault) {
                    preferred = receiver;
                    break;
                }
            }
            if (preferred == null && !user.receivers.isEmpty()) {
                preferred = user.receivers.get(0);
            }
        }
        for (State.Receiver receiver : user.receivers) {
            receiver.receiverisDefault = receiver == preferred;
        }
    }

    private static String nextId(State state) {
        List<State.Receiver> all = new ArrayList<>();
        for (State.User user : state.users) {
            all.addAll(user.receivers);
        }
        return State.nextId(all, r -> r.receiverId);
    }
}
