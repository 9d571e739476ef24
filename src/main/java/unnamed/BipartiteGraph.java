package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

// About: BipartiteGraph holds two trees (objects of type Graph)
// and the edges between their nodes. It represents Tree Alignments.

public class BipartiteGraph {

  // --i-- Instance variables
  
  private Graph left, right;
  private HashMap leftEdges, rightEdges;
  
  // --s-- Cache for strings
  
  private static String leftError =
    decode("");
  private static String rightError =
    decode("");
  private static String exporterExtension =
    decode("");
  private static String headerText =
    decode("");
  private static String leftNodesLabel =
    decode("");
  private static String leftEdgesLabel =
    decode("");
  private static String rightNodesLabel =
    decode("");
  private static String rightEdgesLabel =
    decode("");
  private static String edgeSeparator =
    decode("");
  private static String edgeLineEnd =
    decode("");
  private static String leftSuffix =
    decode("");
  private static String rightSuffix =
    decode("");
  private static String saveErrorPrefix =
    decode("");
  
  // --c-- Constructors
  
  public BipartiteGraph() { this(null,null,null); }
  
  public BipartiteGraph(Graph left,Graph right) { this(left,right,null); }

  // Constructs a new bipartite graph instance based on the trees given
  // in parameters. Also, creates new edge mappings of the graph instance
  // and adds the edges of the list when one is given.

  public BipartiteGraph(Graph left,Graph right, ArrayList edgeList) {
    this.left  = left;
    this.right = right;
    if(left != null && right != null) { this.right.resolveNameConflicts(left); }
    leftEdges  = new HashMap();
    rightEdges = new HashMap();
    if(edgeList != null) {
      for(int i = 0; i < edgeList.size(); i++) { addEdge((Link) edgeList.get(i)); }
    }
  }
  
  // --g-- Methods for retrieving references of inner data
  
  public Graph getLeft()        { return left;  }
  public Graph getRight()       { return right; }
  public HashMap getRightEdges(){ return rightEdges; }
  public boolean hasDepths() {

    if (!left.hasUnusualNodes() && !right.hasUnusualNodes()) {
      return false;
    } else {
      return true;
    }
  }
  
  // --q-- Convenience query methods
  
  public Iterator rightEdgeIterator() { return rightEdges.values().iterator(); }
  public Link getEdge(TreeNode rn) {
    if (rightEdges.get(rn) != null) {
      return (Link) rightEdges.get(rn); 
    } else {
      return (Link) leftEdges.get(rn);
    }
  }
  
  // --m-- Public methods for modifying the graph
  
  public void addEdge(Link edge) {
    if(!left.checkConsistency(edge.getTarget())) {
      throw new RuntimeException(leftError);
    }
    if(!right.checkConsistency(edge.getSource())) {
      throw new RuntimeException(rightError);
    }
    leftEdges.put(edge.getTarget(), edge);
    rightEdges.put(edge.getSource(), edge);
  }
  
  // Removes a given edge from the graph if it exists.
  // If another edge still ends at the same target, that edge
  // replaces it in the left mapping.

  public void removeEdge(Link edge) {

    if(edge == null) { return; }
    rightEdges.remove(edge.getSource());
    Iterator i = rightEdges.values().iterator();

    while(i.hasNext()) {
      Link lnk = (Link) i.next();
      if(lnk.getTarget() == edge.getTarget()) {
        leftEdges.put(lnk.getTarget(), lnk);
        return;
      }
    }

    leftEdges.remove(edge.getTarget());
  }
  
  // Removes all edges of <rn> from the graph if an edge with <rn> exists.

  public void removeEdgesOf(TreeNode rn) {
    
    if(rn == null) { return; }
    Link edge;
    while( (edge = getEdge(rn)) != null) {
      removeEdge(edge);
    }
  }
  
  // --s-- Saver method
  
  // Saves the graph as text to a given location; files with the
  // exporter extension are written by ConfigFile instead.

  public boolean save(File location) { 
    if(location.getName().endsWith(exporterExtension)) {
      return (new ConfigFile(location, this)).save();
    }
    try (FileOutputStream fos = new FileOutputStream(location);
         OutputStreamWriter out = new OutputStreamWriter(fos)) {

      out.write(headerText);
      getLeft().getRoot().writeStructure(out);
      out.write(leftNodesLabel);
      getLeft().getRoot().writeNames(out);
      out.write(leftEdgesLabel);
      getRight().getRoot().writeStructure(out);
      out.write(rightNodesLabel);
      getRight().getRoot().writeNames(out);
      out.write(rightEdgesLabel);
      Iterator i = rightEdges.values().iterator();
      while(i.hasNext()) {
        Link lnk = (Link) i.next();
        out.write(lnk.getTarget().getId() + edgeSeparator
                  + lnk.getSource().getId() + edgeLineEnd);
      }
      out.write(leftSuffix);
      getLeft().getRoot().writeDepths(out);
      out.write(rightSuffix);
      getRight().getRoot().writeDepths(out);
      out.flush();
      out.close();

    } catch(Exception e) {
      System.out.println(saveErrorPrefix + e);
      return false;
    }

    return true; //Save operation was successful.
  }

  private static String decode(String s) {
  String ret = "";
  int i; int key = 0x178ac;
  for (i = 0; i < s.length(); i++) {
    ret += (char) (((int) s.charAt(i)) ^ key);
  }
  return new String(ret);
  }
}
