/*
 * Holds one recording session. It covers the static duration limits and surface size the views
 * read, a working directory under Util.getBackDir() that init, clearCurrent or initWithoutCamera
 * must create before any path is built, session and capture flags, and slice timing. startTiming
 * and pauseTiming bracket each slice, timestamp gives the output-time position within a slice, and
 * release ends the session. Directories can also be moved to a backup folder or restored from one.
 * Loading the class loads the native libraries through SharedLoader.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.view.View;

import com.kk.trip.base.Action;
import com.kk.trip.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.ui.ShotActivity;

public final class VideoContext extends SharedLoader implements ShotEnv
{
    public final static double quality = 0.5;
    private static final int min_duration = 5000;
    private static final int mid_duration = 6000;
    private static final int max_duration = 60000;
    private static int max_now_duration = 0;
    public static final int sampleAACRateInHz = 48000;
    /**
     * Speed in percent applied to elapsed time: at 200, each real second counts as 500 ms of
     * output, and at 100 as 1000 ms.
     */
    public static  int recordSpeed = 100;
    /**
     * Written by setModle and read by ShotTextureView when it is constructed.
     */
    public static int surfaceWidth = 480;
    public static int surfaceHeight = 854;
    public static int getMidDuration() {return mid_duration;}
    public static int getMidDurationPoint() {return mid_duration/1000;}
    
    public static int getMinDuration() {return min_duration;}
    public static int getMinDurationPoint() {return min_duration/1000;}
    
    public static int getMaxDuration() {return max_duration;}
    public static int getMaxDurationPoint() {return max_duration/1000;}
    
    
    public static int getMax_now_duration() {
		return max_now_duration;
	}


	public static void setMax_now_duration(int max_now_duration) {
		VideoContext.max_now_duration = max_now_duration;
	}
	
	public static int getMax_now_durationPoint() {return max_now_duration/1000;}

    public static void delete_backup(Context ctx, Draft d)
    {
    	
        // The backup folder is named after the draft file's parent directory and lives under
        // backup/ in the back dir.
        File bp = new File(d.getFilepath()).getParentFile(); 
        File f = new File(Util.getBackDir(), "backup/");
        File file = new File(f, bp.getName());
        Util.clear(file);
        file.delete();
    }

    public String getVideoPath()
    {
        return workspace + "/" + savedir + "/out.mp4";
    }
    
    public String getOldVideoPath()
    {
        String workdir = workspace + "/" + savedir;
        File out1 = new File(workdir,"out1.mp4");
        // Prefers out1.mp4 when it exists, and otherwise falls back to the same path as
        // getVideoPath.
        return out1.exists()?out1.getAbsolutePath(): workspace + "/" + savedir + "/out.mp4";
    }
    
    public void getVideoCovers(ArrayList<VideoCover> covers)
    {
        covers.add(new VideoCover(this,0));
    }

    public void backup2(ShotActivity ctx)
    {
        File file = new File(workspace + "/" + savedir);
        File[] fs = file.listFiles();
        if (fs == null || fs.length == 0) return;
        File bp = new File(Util.getBackDir(), "backup/");
        if (!bp.exists()) {bp.mkdirs();}
        File back = new File(bp, file.getName());
        if (!back.exists()){ back.mkdirs();}
        for (File f : fs)
        {
            // Only files over 1024 bytes are moved. The directory itself goes only if every file
            // was moved, since File.delete removes only empty directories.
            if (f.isFile() && f.length()> 1024){
            	File dst = new File(back, f.getName());
            	f.renameTo(dst);
            }
        }
        file.delete();
    }

    public  void load_from_backup(ShotActivity ctx, String filepath)
    {
        File cache = Util.getBackDir();
        File bp = new File(filepath).getParentFile();
        // The restored session reuses the backup folder's name under record/ in the back dir and
        // copies each of its files there.
        savedir = "record/" + bp.getName();
        workspace = cache.getAbsolutePath();
        covername = workspace + "/" + savedir +"/cover";
        File sp = new File(workspace + "/" + savedir);
        if (!sp.exists()) {sp.mkdirs();}
        File[] fs = bp.listFiles();
        for (File f : fs)
        {
            if (f.isFile()){
            	Action.copy_file(new File(sp,f.getName()), f);
            }
        }
    }
    
    
    public int  cameraWidth = 480;
    public int cameraHeight = 854; 
    public int baseCameraWidth = 480;
    public int baseCameraHeight = 854;
    public long totalTime = 0;
    /**
     * isRecording means a session is open (set by init), while isRecordEnabled is true only
     * between startTiming and pauseTiming.
     */
    public  volatile boolean isRecording = true;
    public  volatile boolean isRecordStarted = false;
    public  volatile boolean isRecordEnabled = false;
    /**
     * Output-time length of each finished slice, in order.
     */
    List<Long> timeline;
    boolean useOpenGL = false;
    public EffectContext eftctx;
    String covername,
           savedir,
           workspace;
    int headH;
    int headW;
    int headX;
    int headY;
    private String coverPath = "";

    VideoContext(Context ctx)
    {
        context = ctx;
        isRecording = false;
        isRecordEnabled = false;
        isRecordStarted = false;
        eftctx = EffectContext.get(ctx);
        timeline = new ArrayList<Long>();
    }

    public String setCoverPath() {
        // Each call builds a new name from the current time, and getCoverPath returns the latest
        // one.
        coverPath = workspace + "/" + savedir +"/cover" + System.currentTimeMillis() + ".jpg";
        return coverPath;
    }
    public String getCoverPath() {
        return coverPath;
    }
    public void setDimen(int w, int h)
    {
        baseCameraWidth = w;
        baseCameraHeight =h;
    }

    /**
     * Landscape swaps the base width and height for both the camera and the static surface size.
     */
    public void setModle(boolean isVerticl)
    {
        if(isVerticl) {
            cameraWidth = baseCameraWidth;
            cameraHeight = baseCameraHeight;
            surfaceWidth = baseCameraWidth;
            surfaceHeight =  baseCameraHeight;
        }else {
                cameraWidth = baseCameraHeight;
                cameraHeight = baseCameraWidth;
                surfaceWidth = baseCameraHeight;
                surfaceHeight =  baseCameraWidth;
        }
    }

    Context context;
    View viewHead;

    public void setHeadView(View viewHead)
    {
        this.viewHead = viewHead;
    }
    
    public void finishRecord() {
        isRecording = false;
        isRecordEnabled = false;
    }

    int heldtime = 0;
    long lasttime = 0;
    long starttime = 0;
    public int timestamp() 
    {
        lasttime = System.currentTimeMillis();
        // The position is the scaled time since startTiming plus heldtime, the sum of finished
        // slices. Example: 1000 ms at speed 200 after 4000 ms held gives 500 + 4000 = 4500.
        return (int)(lasttime - starttime) * 100 / recordSpeed + heldtime;
    }

    public long pauseTiming()
    {
        long curr = System.currentTimeMillis();

        if (isRecording)
        {
            isRecordEnabled = false;
            // Taking the later of the two times keeps the slice at least as long as the last
            // timestamp already handed out.
            curr = Math.max(curr,lasttime);
            final long time = (curr - starttime) * 100 / recordSpeed;
            timeline.add(time);
            heldtime +=time;
        }

        return curr;
    }

    public long startTiming()
    {
        long curr = System.currentTimeMillis();

        if (isRecording)
        {
            starttime = curr;
            lasttime = curr;
            isRecordEnabled = true;
        }

        return curr;
    }
    
    public void release()
    {
        isRecording = false;
        isRecordEnabled = false;
        isRecordStarted = false;
        savedir = null;
        eftctx.release();
        timeline.clear();
        timeline = null;
    }

    public void clearCurrent(Context context)
    {
        // Runs only when no session is open. It deletes the previous directory and creates a fresh
        // one, keeping the existing workspace.
        if (isRecording)
        {
            return;
        }
        isRecording = true;
        isRecordEnabled = false;
        isRecordStarted = false;
        final File cache = Util.getBackDir(),
                dir = savedir == null ? null : new File(cache,savedir);
        if (dir != null && dir.exists())
        {
            Util.clear(dir);
            dir.delete(); 
        }
        generateSaveDir(cache);
    }

    public void deleteSaveDir(ShotActivity ctx)
    {
    	// The directory is kept when the activity is going on to publish.
    	if(!ctx.topublish){
	        final File dir = new File(Util.getBackDir(),savedir);
	        if (dir.exists())
	        {
	            Util.clear(dir); 
	            dir.delete();
	        }
    	}
    }
    
    public void init(Context context)
    {
        // A second call while a session is open does nothing.
        if (isRecording) { return; }
        isRecording = true;
        isRecordEnabled = false;
        File cache = Util.getBackDir();
        workspace = cache.getAbsolutePath();
        generateSaveDir(cache);
    }
    
    public void initWithoutCamera(Context context)
    {
        // Sets up the paths only and leaves every flag untouched.
        File cache = Util.getBackDir();
        workspace = cache.getAbsolutePath();
        generateSaveDir(cache);
    }

    private void generateSaveDir(File cache)
    {
        // The directory name comes from the current time, and covername points into that
        // directory.
        savedir = "record/" + Util.getTimeName(System.currentTimeMillis());
        covername = workspace + "/" + savedir +"/cover";
        new File(cache,savedir).mkdirs();
    }
}
