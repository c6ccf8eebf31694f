/*
 * Seeds Ana in group tok, then calls four by-name update methods of the Firebase DAO. Ana's node
 * is then read back through Member to check that each write landed in the field the model maps.
 */
package com.syrodex.familycloud.models.firebase;

import com.syrodex.familycloud.AppTest;
import com.syrodex.familycloud.models.Member;
import com.syrodex.familycloud.models.MemberLocation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The keys that FirebaseDAO writes by name are the ones that Group and Member read back.
 */
public class FirebaseDAOTest extends AppTest {

    @Test
    public void writesByKeyReadBackThroughTheModels() {
        user("Ana", "tok", false);
        group("tok", member("Ana", false, false));
        // The shared communication flag is switched on before the DAO is obtained and used.
        FirebaseRepository.canCommunicate = true;
        DatabaseInterface dao = DAOFactory.getDAO(DAOFactory.DAO.FirebaseDao);

        dao.promoteToHost("Ana");
        dao.updateTrackingStatus(true);
        dao.updateLocation(new MemberLocation(1.5, 2.5, 42L));
        dao.updateMemberImage("file:///Ana.jpg");

        Member ana = read("families/tok/members/Ana", Member.class);
        assertTrue(ana.isHost());
        assertTrue(ana.isSL());
        assertEquals(1.5, ana.getLocation().getLatitude(), 0);
        assertEquals(2.5, ana.getLocation().getLongitude(), 0);
        assertEquals(42L, ana.getLocation().getTime());
        assertEquals("file:///Ana.jpg", ana.getImageUri());
        // No update touches the family name, so it must survive all four writes unchanged.
        assertEquals("Lees", ana.getFamilyName());
    }
}
