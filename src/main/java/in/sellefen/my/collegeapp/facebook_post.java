/*
 * Feed screen: onCreate sets up the toolbar, the new-post button and a vertical RecyclerView, then
 * DisplayAllPosts attaches an adapter that maps each child of Posts to a Posts object and binds it
 * into a PostsViewHolder row. The view holder finds each row view by id on every bind and loads
 * both pictures with Picasso. The new-post button starts dashboard and leaves the feed below it on
 * the back stack.
 */
package in.sellefen.my.collegeapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The posts feed, read live from the Posts node. The Share Post button opens the composer.
 */
public class facebook_post extends AppCompatActivity {
    private RecyclerView recyclerView;
    private DatabaseReference PostsRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_post);

        ScreenParts.closingToolbar(this, R.id.toolbar_posts, "Posts");

        findViewById(R.id.btn_new_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(facebook_post.this, dashboard.class));
            }
        });

        recyclerView = findViewById(R.id.posts_list);
        // Without a layout manager the RecyclerView lays out no rows; LinearLayoutManager stacks
        // them vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // PostsRef must be set before DisplayAllPosts, which builds its adapter on it.
        PostsRef = FirebaseDatabase.getInstance().getReference().child("Posts");
        DisplayAllPosts();
    }

    public void DisplayAllPosts() {
        // The adapter stays subscribed to Posts, so new and edited posts show without a reload.
        FirebaseRecyclerAdapter<Posts, PostsViewHolder> firebaseRecyclerAdapter =
                new FirebaseRecyclerAdapter<Posts, PostsViewHolder>(
                        Posts.class,
                        R.layout.posts_list,
                        PostsViewHolder.class,
                        PostsRef
                ) {
                    @Override
                    protected void populateViewHolder(PostsViewHolder viewHolder, Posts model, int position) {
                        viewHolder.setName(model.getName());
                        viewHolder.setProfileImage(getApplicationContext(), model.getProfileImage());
                        viewHolder.setDate(model.getDate());
                        viewHolder.setTime(model.getTime());
                        viewHolder.setDescription(model.getDescription());
                        viewHolder.setPostImage(getApplicationContext(), model.getPostimage());
                    }
                };
        recyclerView.setAdapter(firebaseRecyclerAdapter);
    }

    /**
     * Public static with a single View constructor, because the adapter builds holders by
     * reflection.
     */
    public static class PostsViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row's root view, which the setters search for their children by id.
         */
        View mview;

        public PostsViewHolder(View itemView) {
            super(itemView);
            mview = itemView;
        }

        public void setName(String name) {
            ((TextView) mview.findViewById(R.id.post_name)).setText(name);
        }

        public void setProfileImage(Context ctx, String profileImage) {
            CircleImageView image = mview.findViewById(R.id.post_profileImage);
            // The man_profile placeholder shows until the picture arrives.
            Picasso.with(ctx).load(profileImage).placeholder(R.drawable.man_profile).into(image);
        }

        public void setDate(String date) {
            ((TextView) mview.findViewById(R.id.post_date)).setText(date);
        }

        public void setTime(String time) {
            ((TextView) mview.findViewById(R.id.post_time)).setText(time);
        }

        public void setDescription(String description) {
            ((TextView) mview.findViewById(R.id.post_description)).setText(description);
        }

        /**
         * Text-only posts have no postimage, and their rows show no picture.
         */
        public void setPostImage(Context ctx, String postimage) {
            ImageView image = mview.findViewById(R.id.post_image);
            // Visibility is set on every bind: a reused row that last showed an image post must
            // hide its picture for a text-only post, and the reverse.
            image.setVisibility(postimage == null ? View.GONE : View.VISIBLE);
            if (postimage != null) {
                Picasso.with(ctx).load(postimage).into(image);
            }
        }
    }
}
