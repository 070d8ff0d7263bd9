/*
 * Shows family members in a RecyclerView, using each member's instate value as the row's view
 * type. createHolder maps that value to one of four layouts: an empty-member placeholder, a member
 * info card, a join-request card or an exit-family card. bindHolder then passes the position and
 * member bean to the holder. The list is read directly on every call, so it must not be null.
 */
package com.cmic.mmnews.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.family.R;
import com.cmic.mmnews.member.EmptyMemberHolder;
import com.cmic.mmnews.member.ExitFamilyHolder;
import com.cmic.mmnews.member.MemberHolder;
import com.cmic.mmnews.member.RequestMsgHolder;
import com.cmic.mmnews.model.MemberBean;

import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter {

    private List<MemberBean> members;
    private Handler handler = new Handler();


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MemberAdapter(List<MemberBean> members) {
        this.members = members;
    }

    @Override
    public int getItemViewType(int position) {
        // createHolder handles the values -3, -2, -1, 0 and 1.
        return members.get(position).instate;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<MemberBean> holder = null;
        // Values that need the same layout share a holder; for example, instate 0 and 1 both build
        // a MemberHolder.
        if (viewType == -2) {
            holder = new EmptyMemberHolder(BaseViewHolder.inflateViewWithParent(
                    parent.getContext(), R.layout.card_none_member, parent));
        } else if (viewType == 0 || viewType == 1) {
            holder = new MemberHolder(BaseViewHolder.inflateViewWithParent(
                    parent.getContext(), R.layout.card_member_info, parent));
        } else if (viewType == -1) {
            holder = new RequestMsgHolder(BaseViewHolder.inflateViewWithParent(
                    parent.getContext(), R.layout.card_accept_if, parent));
        } else if (viewType == -3) {
            holder = new ExitFamilyHolder(BaseViewHolder.inflateViewWithParent(
                    parent.getContext(), R.layout.card_exit_family, parent));
        }
        return holder;
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // The holder receives the same bean whose instate chose its type.
        holder.bind(position, members.get(position));
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

}
