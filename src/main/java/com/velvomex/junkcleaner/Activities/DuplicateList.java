package com.velvomex.junkcleaner.Activities;

import java.util.ArrayList;

/**
 * SimilarTraversalModel is a type parameter here.
 */
public class DuplicateList <SimilarTraversalModel> extends ArrayList<SimilarTraversalModel>
{
    int maxSize = Integer.MAX_VALUE;;

    public DuplicateList(){
        maxSize = Integer.MAX_VALUE;
    }
    public DuplicateList(int i){
        maxSize = i;
    }

    @Override
    public void add(int index, SimilarTraversalModel element) {
            if(index<=maxSize && size()<maxSize) {
                super.add(index, element);
            }
    }


    @Override
    public boolean add(Object element) {
      // The size check runs before adding, so the list holds at most maxSize elements, e.g. 5 for
      // maxSize 5.
      if (size()<maxSize) {
          return super.add((SimilarTraversalModel) element);
      }else {
          return false;
      }
    }
}
