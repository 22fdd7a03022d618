/*
 * Sends role create, enter and level-up reports from the game and checks that each lands at both
 * the game's server and the account server. It also checks that the role id is kept. A report
 * without roleName gives a toast and adds no report on the game's server.
 */
package com.fenvolin.goddess;

import com.cybenia.sdk.AldTempData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class RoleReportTest extends AppTest {

    /** Role create, enter and level-up reach the game's server and the account server. */
    @Test
    public void roleReportsReachBothServers() {
        registerAndLogin();
        // Types 0, 1 and 2 in turn; ROLE ends just before the type value, so appending the digit
        // and a closing brace completes the JSON.
        for (int type = 0; type <= 2; type++) device.game("updateRoleInfo", ROLE + type + "}");
        // Sorted, so the api/ entries come first. On the account server role_level sorts before
        // role_login, which puts level-up ahead of enter.
        assertEquals(Arrays.asList("api/role_login.php createRole Hero 3", "api/role_login.php enterGame Hero 3",
                "api/role_login.php levelUp Hero 3", "sdk/role_create 10001 Hero 3", "sdk/role_level 10001 Hero 3",
                "sdk/role_login 10001 Hero 3"), reports());
        assertEquals("r1", AldTempData.getInstance().roleData.getRoleId());

        // The same report with roleName cut out, sent as type 2.
        device.game("updateRoleInfo", ROLE.replace("\"roleName\":\"Hero\",", "") + "2}");
        assertEquals("Missing Parameter", ShadowToast.getTextOfLatestToast());
        // Still three game-server reports, so the incomplete one never reached that server.
        assertEquals(3, reports().stream().filter(r -> r.startsWith("api/")).count());
    }

    /** "path type name level" from the game's server, "path user_id name level" from the account server, sorted. */
    private List<String> reports() {
        List<String> list = new ArrayList<>();
        for (Map<String, String> r : server.roleReports()) {
            // Only game-server reports carry a type field, which tells the two shapes apart.
            boolean game = r.containsKey("type");
            list.add(r.get("path") + " " + (game ? r.get("type") : r.get("user_id")) + " " + r.get("role_name")
                    + " " + (game ? r.get("level") : r.get("role_level")));
        }
        // Sorting makes the check independent of the order in which the two servers' requests
        // arrive.
        Collections.sort(list);
        return list;
    }
}
