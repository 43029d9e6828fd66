import java.util.ArrayList;

public class Group{
  public Group(int id){
    this.id=id;
    this.members=new ArrayList<Integer>();
  }

  public int id;
  public ArrayList<Integer> members;
  public int count = 0; 
}
