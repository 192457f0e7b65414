package landenia.res;

/**
 * 资源基类
 */
public class Res {
}
