/*
 * Shows the current group's members, other than the local user, and lets the user remove a member
 * or promote one to host. When the view is created, it binds an adapter to a list of names and
 * registers a live listener on the shared group reference that rebuilds that list on every change.
 * The listener is removed when the view is destroyed. Tapping a name opens a dialog whose buttons
 * call the DAO; removal also deletes that member's chat image from Firebase Storage.
 */
package com.syrodex.familycloud.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.syrodex.familycloud.R;
import com.syrodex.familycloud.models.Group;
import com.syrodex.familycloud.models.Member;
import com.syrodex.familycloud.models.firebase.DAOFactory;
import com.syrodex.familycloud.models.firebase.DatabaseInterface;
import com.syrodex.familycloud.models.firebase.FirebaseDAO;

import java.util.ArrayList;

public class MembersManagementFragment extends Fragment {

    ListView membersList;

    /**
     * Shown only while no other member is listed.
     */
    TextView aloneTW;

    /**
     * The adapter's backing list. It is mutated in place and not replaced after onViewCreated, so
     * the adapter keeps seeing the same list.
     */
    ArrayList<String> members;

    /**
     * Kept so that onDestroyView can unregister the same listener instance.
     */
    private ValueEventListener groupListener;

    private final DatabaseInterface dao =  DAOFactory.getDAO(DAOFactory.DAO.FirebaseDao);

    public static MembersManagementFragment newInstance(String param1, String param2) {
        MembersManagementFragment fragment = new MembersManagementFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_members_management, container, false);
        membersList = view.findViewById(R.id.members_list);
        aloneTW = view.findViewById(R.id.aloneTW);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh list is made each time the view is created, so names from an earlier view are
        // not carried over.
        members = new ArrayList<>();
        ArrayAdapter<String> membersArr = new ArrayAdapter<>(requireContext(), R.layout.members_list_view, members);
        membersList.setAdapter(membersArr);

        // Lists every group member except the current user, until the view is destroyed
        groupListener = FirebaseDAO.groupReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Deserialises the whole group. A null result, meaning no data at the reference,
                // leaves the list empty.
                Group chatGroup = snapshot.getValue(Group.class);
                // Cleared before refilling, so each change replaces the list rather than appending
                // to it.
                members.clear();
                if (chatGroup != null) {
                    for (Member member : chatGroup.getMembers().values()) {
                        // The local user is matched by name against Preferences.NAME, so any
                        // member sharing that name is hidden too.
                        if (!member.getMemberName().equals(Preferences.NAME)) {
                            members.add(member.getMemberName());
                        }
                    }
                }
                // Must follow the list changes so the ListView redraws with the new names.
                membersArr.notifyDataSetChanged();
                if (!members.isEmpty()) {
                    aloneTW.setVisibility(View.INVISIBLE);
                }
                else {
                    aloneTW.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });



        membersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes members, which is the adapter's backing list, so the two stay
                // aligned. The name is read now, so the buttons act on the member shown even if the
                // list changes while the dialog is open.
                final String name = members.get(position);
                new AlertDialog.Builder(requireContext())
                        .setTitle(name)
                        .setMessage(getString(R.string.choose_action_for_member) + name)
                        .setPositiveButton(getString(R.string.remove), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The snackbar is shown as soon as removeMember returns. The list
                                // itself is refreshed only by the group listener.
                                dao.removeMember(name);
                                Snackbar.make(membersList, getString(R.string.member) + " " + name + " " + getString(R.string.removed), Snackbar.LENGTH_LONG).show();
                                deleteImageFromFirebaseStorage(name);
                            }
                        })
                        .setNegativeButton(R.string.promote, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dao.promoteToHost(name);
                                Snackbar.make(membersList, getString(R.string.member) + " " + name + " " + getString(R.string.promoted_to_host), Snackbar.LENGTH_LONG).show();
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the listener would keep firing after the view is gone and touch aloneTW
        // and the adapter of a destroyed view. A new listener is registered on each onViewCreated,
        // so old ones would also pile up.
        FirebaseDAO.groupReference.removeEventListener(groupListener);
    }

    /**
     * Deletes the file at ChatImages/<FIREBASE_TOKEN>_<memberName>.jpg; for example, token abc and
     * member Ann give ChatImages/abc_Ann.jpg. The delete is started and not awaited, so its
     * outcome is not seen here.
     */
    private static void deleteImageFromFirebaseStorage(String memberName) {
        FirebaseStorage fbStorage = FirebaseStorage.getInstance();
        StorageReference ref = fbStorage.getReference().child("ChatImages/" + Preferences.FIREBASE_TOKEN + "_" + memberName + ".jpg");
        ref.delete();
    }
}
