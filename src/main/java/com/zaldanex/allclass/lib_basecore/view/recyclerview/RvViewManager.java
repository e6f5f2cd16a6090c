/*
 * Maps RecyclerView item view types to BaseRvItemView subclasses found by scanning the app's
 * classes, and works out grid span sizes for them. The singleton is built on the first getInstance
 * call, and its constructor runs init, which reads context, so setContext must be called before
 * that. init takes names from classNames and loads each one whose name contains the app's package
 * name or com.zaldanex.allclass. It registers each loaded class that extends BaseRvItemView and
 * carries RvItem under the annotation's id. getSpanCounts combines the screen width and every
 * registered span count into one least common multiple, and getSpanSize divides that total for
 * each view type and caches the result.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.content.Context;

import com.zaldanex.allclass.lib_utils.DensityUtils;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

public class RvViewManager {

    /**
     * JVM type descriptor of the RvItem annotation, in the form La/b/RvItem;, which is how a class
     * file that uses the annotation names it in its constant pool.
     */
    private static final String RV_ITEM_DESCRIPTOR="L"+RvItem.class.getName().replace('.','/')+";";
    private final HashMap<Integer,ViewInfo> viewMap = new HashMap<>();
    private final String TAG=getClass().getSimpleName();
    /**
     * Zero means the total span count has not been computed yet; getSpanCounts fills it on its
     * first call.
     */
    private int spanCount=0;
    /**
     * Cache of span sizes per view type, created on the first getSpanSize call.
     */
    private HashMap<Integer,Integer> spanSizeMap;
    private static Context context;

    public final static RvViewManager getInstance(){
        return ViewManagerHolder.INSTANCE;
    }

    public static void setContext(Context context){
        RvViewManager.context=context;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that happen once.
     */
    private static class ViewManagerHolder{
        private static final RvViewManager INSTANCE=new RvViewManager();
    }

    private RvViewManager(){
        init();
    }

    public void init(){

        try{
            String packageName2=context.getPackageName();

            Enumeration<String> enumeration=classNames();

            while(enumeration.hasMoreElements()){
                String className=enumeration.nextElement();

                // Matches by substring, not prefix, so any name containing either string passes;
                // all other classes are skipped before loading.
                if(!(className.contains(packageName2) || className.contains("com.zaldanex.allclass"))){
                    continue;
                }

                try{
                    // Class.forName also runs the class's static initializers; a failure for one
                    // class is printed and the scan goes on with the next.
                    Class<?> clazz=Class.forName(className);
                    if(clazz!=null && BaseRvItemView.class.isAssignableFrom(clazz)){
                        RvItem rvItem=clazz.getAnnotation(RvItem.class);

                        if(rvItem!=null){
                            // A later class with the same id replaces an earlier one, since the
                            // map keeps one entry per id.
                            viewMap.put(rvItem.id(),new ViewInfo(clazz,rvItem.spanCount()));
                        }
                    }
                }catch(Exception ignored){
                    ignored.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The class names in the app's DEX file. Where the code is not in a DEX file (on a plain JVM
     * host), the class directories of the class path are read instead, keeping only the classes
     * that carry the RvItem annotation.
     */
    private Enumeration<String> classNames(){
        try{
            DexFile dexFile=new DexFile(context.getPackageCodePath());
            try{
                // The entries are copied into a list first, so the returned enumeration still
                // works after the DexFile is closed below.
                return Collections.enumeration(Collections.list(dexFile.entries()));
            }finally{
                try{
                    dexFile.close();
                }catch(IOException ignored){
                }
            }
        }catch(Throwable noDex){
            List<String> names=new ArrayList<>();
            for(String entry : System.getProperty("java.class.path","").split(File.pathSeparator)){
                File root=new File(entry);
                if(root.isDirectory()){
                    // The extra 1 drops the separator after the root, so relative paths start at
                    // the first package segment.
                    collectAnnotatedClasses(root,root.getAbsolutePath().length()+1,names);
                }
            }
            return Collections.enumeration(names);
        }
    }

    /**
     * Walks dir recursively and adds the binary name of each .class file whose bytes contain
     * RV_ITEM_DESCRIPTOR; for root /out and /out/com/a/B.class it adds com.a.B. Directories whose
     * listing fails are skipped, since listFiles returns null, and files that cannot be read are
     * ignored.
     */
    private void collectAnnotatedClasses(File dir,int rootLength,List<String> names){
        File[] files=dir.listFiles();
        if(files==null){
            return;
        }
        for(File file : files){
            if(file.isDirectory()){
                collectAnnotatedClasses(file,rootLength,names);
            }else if(file.getName().endsWith(".class")){
                try{
                    // ISO-8859-1 maps every byte to exactly one char, so the raw class file can be
                    // searched as text without decoding errors.
                    String bytes=new String(Files.readAllBytes(file.toPath()),StandardCharsets.ISO_8859_1);
                    if(bytes.contains(RV_ITEM_DESCRIPTOR)){
                        String path=file.getAbsolutePath().substring(rootLength);
                        names.add(path.substring(0,path.length()-".class".length()).replace(File.separatorChar,'.'));
                    }
                }catch(IOException ignored){
                }
            }
        }
    }

    /**
     * Returns null for a view type that was never registered.
     */
    public Class<? extends BaseRvItemView> getViewClass(int type){
        if(viewMap!=null && viewMap.containsKey(type)){
            return viewMap.get(type).getViewClass();
        }
        return null;
    }

    /**
     * Linear search comparing classes by identity; returns -Integer.MAX_VALUE when the class is
     * not registered.
     */
    public int getViewType(Class<? extends BaseRvItemView> viewClass){
        for(int key : viewMap.keySet()){
            if(viewMap.get(key).getViewClass()==viewClass){
                return key;
            }
        }
        return -Integer.MAX_VALUE;
    }

    /**
     * Starts from the screen width in pixels and takes its least common multiple with each
     * registered span count, so every count divides the total. With width 1080 and counts 4 and 7:
     * LCM(1080,4)=1080, then LCM(1080,7)=7560. The outer loop repeats the same folding, which
     * leaves the result unchanged, and the value is kept after the first call.
     */
    public int getSpanCounts(){
        if(spanCount==0){
            spanCount=DensityUtils.getScreenWidth(context);
            for(int i=0;i<viewMap.size();i++){
                for(int key : viewMap.keySet()){
                    ViewInfo info=viewMap.get(key);
                    spanCount=getLCM(spanCount,info.getSpanCount());
                }
            }
        }
        return spanCount;
    }

    /**
     * Uses spanPercent when it is non-zero, otherwise total divided by spanCount; with a total of
     * 7560, a count of 4 gives 1890 and a percent of 0.5 gives 3780. Results are cached per type,
     * while an unknown type returns 0 and is not cached.
     */
    public int getSpanSize(int viewType){
        int spanSize=0;

        if(spanSizeMap==null){
            spanSizeMap=new HashMap<>();
        }

        if(spanSizeMap!=null && spanSizeMap.containsKey(viewType)){
            spanSize=spanSizeMap.get(viewType);
        }else if(viewMap!=null && viewMap.containsKey(viewType)){
            if(viewMap.get(viewType).getSpanPercent()!=0){
                spanSize=(int)(getSpanCounts()*viewMap.get(viewType).getSpanPercent());
            }else{
                spanSize=getSpanCounts()/viewMap.get(viewType).getSpanCount();
            }
            spanSizeMap.put(viewType,spanSize);
        }

        return spanSize;
    }


    /**
     * 得到最大公约数
     */
    public int getGCD(final int a,final int b){
        int n=a>b?a:b;
        int m=a>b?b:a;
        int r;
        while((r=n%m)!=0){
            n=m;
            m=r;
        }
        return m;
    }

    /**
     * 得到两数最小公倍数
     */
    public int getLCM(final int m,final int n){
        return m*n/getGCD(m,n);
    }
}
